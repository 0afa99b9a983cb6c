package br.com.dalrovex.mobile.lite.activities.properties;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.activities.management.ComponentsManagement;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ApplicationComponent;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;

//Essa classe é abstrata porque ela não chega a ser instanciada,
//servindo apenas como modelo para suas subclasses, cada uma correspondendo a uma Activity
public abstract class ComponentProperties extends Activity
{	
	//Variável para armazenar a ação selecionada
	private static ComponentsManagement.ManagementActions action;
	
	//Variável para armazenar o componente a ser usado,
	//seja por Add, seja por Edit, seja por Remove
	protected static ApplicationComponent component;
	
	//Variáveis auxiliares do assistente de configuração
	private static Context context;
	/**
	 * Static state is shared by every subclass screen and outlives each Activity instance.
	 */
	protected static ConfigurationWizardSteps wizardStep = ConfigurationWizardSteps.UNDEFINED;
	protected static Button okButton;
    /**
     * Set true during the wizard's one-second wait; dispatchTouchEvent drops all touches while it
     * is true. Volatile: the wait's background thread sets it and the UI thread reads it.
     */
    protected static volatile boolean interactionBlocked = false;
    
    //Indica se os campos desta tela já foram preenchidos
    private boolean populated = false;
    
    public static void setAction(ComponentsManagement.ManagementActions action)
    {
    	ComponentProperties.action = action;
    }
    
    public static void setComponent(ApplicationComponent component)
    {
    	ComponentProperties.component = component;
    }
    
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Kept static for the wizard dialogs; it points at the last created screen.
		context = this;
	}
	
	//Recebe o evento quando a tela é apresentada para o usuário
	@Override
	protected void onStart()
	{
		super.onStart();
		
		//Recupera os objetos de valor constante na tela
		okButton = (Button) findViewById(R.id.button_ok);
		Button cancelButton = (Button) findViewById(R.id.button_cancel);
		
		//Atribui os tratamentos de eventos para os botões de Ok e Cancel
		okButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
				{ok();}
		});
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
				{cancel();}
		});
		
		//Atualiza os campos da tela para a ação atual sobre o componente selecionado, só na primeira
		//vez: de volta (do mapa, por exemplo), os campos mantêm o que o usuário já editou
		if (populated) return;
		populated = true;
		populateFields();
		
		//Caso o assistente de configuração esteja ativo, executa o passo atual
		if (SuperViewMobileApp.isConfigurationWizardEnabled())
			performConfigurationWizardStep();
	}

	//Executa as tarefas de Ok
	protected void ok()
	{
		try
		{
			// action must be set through setAction before OK, since a null action throws
			// NullPointerException, which the catch reports as a toast.
			switch (action)
			{
				case ADD:
					
					//Cria o novo componente e o adiciona ao aplicativo
					if (wizardStep == ConfigurationWizardSteps.ADD_COMPONENT)
						ApplicationController.addComponent(getComponentForWizard(true));
					else
						ApplicationController.addComponent(getNewComponent());
					setResult(RESULT_OK);
					break;
					
				case EDIT:
					
					//Modifica as propriedades do componente com os dados da tela
					if (wizardStep == ConfigurationWizardSteps.EDIT_COMPONENT)
						ApplicationController.editComponent(component, getComponentForWizard(false));
					else
						ApplicationController.editComponent(component, getNewComponent());
					// Edit returns RESULT_CANCELED like remove; only add returns RESULT_OK to the
					// caller.
					setResult(RESULT_CANCELED);
					break;
					
				case REMOVE:
					
					setResult(RESULT_CANCELED);
					break;
			}
				
			// Reached only when no exception was thrown, so a failing add or edit keeps the screen
			// open.
			finish();
			
		} catch (Exception e)
		{
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			SuperViewMobileApp.handleException(this, ComponentProperties.class, e);
		}
	}
	
	protected abstract ApplicationComponent getNewComponent();
	
	protected abstract ApplicationComponent getComponentForWizard(boolean add);
	
	//Método abstrato para ser implementado nas subclasses
	//para atualizar a tela com outros campos específicos do tipo de componente
	protected abstract void populateFields();

	protected void cancel()
	{
		setResult(RESULT_CANCELED);
		finish();
	}
	
	//Trava todo e qualquer evento de toque caso ele ocorra
	//enquanto a variável interactionBlocked estiver setada como true
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Returning false marks the touch unhandled and keeps it from the views.
		if (interactionBlocked) return false;
	    else return super.dispatchTouchEvent(event);
	}
    
	public static void setStepConfigurationWizard(int step)
	{
		// step is an ordinal of ConfigurationWizardSteps: 0 is UNDEFINED, 1 ADD_COMPONENT, 2
		// EDIT_COMPONENT; other values throw ArrayIndexOutOfBoundsException.
		wizardStep = ConfigurationWizardSteps.values()[step];
	}
	
    private static void performConfigurationWizardStep()
    {
    	//Ordena a realização de uma ação de acordo com o passo em que se encontra
    	//o assistente de configuração
    	switch (wizardStep)
    	{
	    	case ADD_COMPONENT:

	    		// UNDEFINED matches no case, so it does nothing.
	    		stepCWAddComponent();
	    		break;
	    		
	    	case EDIT_COMPONENT:

	    		stepCWEditComponent();
	    		break;
    	}
    }

    private static void stepCWAddComponent()
    {
		//Obtém a mensagem correspondente ao passo atual
		String message = getContext().getString(R.string.configuration_wizard_component_properties_add);
			
		//Prepara o diálogo
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(getContext().getString(R.string.control_panel_configuration_wizard_title));
		dialog.setMessage(message);
		dialog.setCancelable(true);
		dialog.setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				//Força o botão de ok
				okButton.performClick();
				//Em seguida, limpa o passo atual do assistente de configuração.
				setStepConfigurationWizard(0);
			}
		});
		dialog.setNegativeButton(getContext().getString(R.string.interrupt), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				//Desativa o assistente de configuração
				deactiveConfigurationWizard();
			}
		});
		
		// Waits one second before showing, with touches blocked meanwhile.
		waitThenShows(1000, ComponentProperties.class, dialog);
    }
    
    private static void waitThenShows(final int time, final Class<?> source, final AlertDialog.Builder dialog)
    {
        // The screen that built the dialog; it may be left or recreated during the wait
        final Activity screen = (Activity) context;
        AsyncTask<Void, Void, Void> pleaseWaitTask = new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params)
            {
            	// Runs on the background thread; the flag is volatile, so the UI thread sees it.
            	interactionBlocked = true;
            	
                try
                {
                    Thread.sleep(time);
                } catch (Exception e)
                {
                	SuperViewMobileApp.handleException(null, source, e);
                }
                
                return null;
            }
            
            @Override
            protected void onPostExecute(Void result)
            {
                // onPostExecute runs on the UI thread, where dialogs must be shown, and only on a
                // screen still open: a finished or destroyed one has no window for it.
                if (!screen.isFinishing() && !screen.isDestroyed())
                    dialog.show();
                
            	interactionBlocked = false;
            }
        };
        
        pleaseWaitTask.execute();
    }
	
	private static void deactiveConfigurationWizard()
    {
    	SuperViewMobileApp.setConfigurationWizardEnabled(false);
    	
    	setStepConfigurationWizard(0);
    	// With the step now UNDEFINED this call does nothing.
    	performConfigurationWizardStep();
    }
	
	private static Context getContext()
	{
		return context;
	}
	
    private static void stepCWEditComponent()
    {
		
		//Obtém a mensagem correspondente ao passo atual
		String message = getContext().getString(R.string.configuration_wizard_component_properties_edit);
			
		//Prepara o diálogo
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(getContext().getString(R.string.control_panel_configuration_wizard_title));
		dialog.setMessage(message);
		dialog.setCancelable(true);
		dialog.setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
		    	// Same order as the add step: OK first while the step is still EDIT_COMPONENT,
		    	// then clear it.
		    	okButton.performClick();
				setStepConfigurationWizard(0);
			}
		});
		dialog.setNegativeButton(getContext().getString(R.string.interrupt), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
		    	deactiveConfigurationWizard();
			}
		});
		
		waitThenShows(1000, ComponentProperties.class, dialog);
    }
    
    public enum ConfigurationWizardSteps
    {
    	UNDEFINED, ADD_COMPONENT, EDIT_COMPONENT
    }
}
