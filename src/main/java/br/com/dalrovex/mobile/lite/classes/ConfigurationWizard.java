package br.com.dalrovex.mobile.lite.classes;

/**
 * Contract for a step-based configuration wizard: implementers activate or deactivate it, choose a
 * step by number and perform the current step.
 */
public interface ConfigurationWizard {
	
	public void performConfigurationWizardStep();
	public void setStepConfigurationWizard(int step);
		
	public void activateConfigurationWizard();
	public void deactiveConfigurationWizard();
}
