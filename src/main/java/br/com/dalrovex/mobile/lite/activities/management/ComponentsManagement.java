package br.com.dalrovex.mobile.lite.activities.management;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.activities.properties.AlarmProperties;
import br.com.dalrovex.mobile.lite.activities.properties.ChartScreenProperties;
import br.com.dalrovex.mobile.lite.activities.properties.ComponentProperties;
import br.com.dalrovex.mobile.lite.activities.properties.ConstantTagProperties;
import br.com.dalrovex.mobile.lite.activities.properties.FormulaeProperties;
import br.com.dalrovex.mobile.lite.activities.properties.ListScreenProperties;
import br.com.dalrovex.mobile.lite.activities.properties.MapScreenProperties;
import br.com.dalrovex.mobile.lite.activities.properties.ModbusBluetoothConnectionProperties;
import br.com.dalrovex.mobile.lite.activities.properties.ModbusRTUConnectionProperties;
import br.com.dalrovex.mobile.lite.activities.properties.ModbusRTUoverTCPConnectionProperties;
import br.com.dalrovex.mobile.lite.activities.properties.ModbusTCPConnectionProperties;
import br.com.dalrovex.mobile.lite.activities.properties.PhysicalTagProperties;
import br.com.dalrovex.mobile.lite.activities.properties.TimestampTagProperties;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ApplicationComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ChartScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Connection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ConstantTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.CustomScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Formulae;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ListScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MapScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusBluetoothConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusRTUConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusRTUoverTCPConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusTCPConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.PhysicalTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.TimestampTag;
import br.com.dalrovex.mobile.lite.components.AlarmsManagementListBuilder;
import br.com.dalrovex.mobile.lite.components.ConnectionsManagementListBuilder;
import br.com.dalrovex.mobile.lite.components.FormulaesManagementListBuilder;
import br.com.dalrovex.mobile.lite.components.MonitoringScreensManagementListBuilder;
import br.com.dalrovex.mobile.lite.components.TagsManagementListBuilder;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;
import br.com.dalrovex.mobile.lite.services.SupervisionManager;

/**
 * Manages one kind of application component (connections, tags, alarms, formulas or monitoring
 * screens). Which kind is chosen by the static componentClass, and it also drives the
 * configuration wizard. The list, the add button, the context and the wizard state are all static,
 * so the wizard's static steps act on whichever instance was created last.
 */
public class ComponentsManagement extends Activity implements DialogInterface.OnClickListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Passed to ComponentProperties so the properties screen knows whether it is creating a
	 * component (with a null component) or editing the given one.
	 */
	public static enum ManagementActions {ADD, EDIT, REMOVE};
	
	/**
	 * Must be set through setComponentClass before this activity is created. onCreate,
	 * changeAddButtonParams and buildComponentsList all call equals on it, so a null value throws
	 * NullPointerException.
	 */
	protected static Class<?> componentClass;
	
	/**
	 * Records which add dialog was opened last, so the shared onClick(DialogInterface, int) knows
	 * how to read the clicked position.
	 */
	private AddDialogs activeAddDialog;
	/**
	 * The positions in each add dialog are the ordinals of these enums, so the declaration order
	 * of each enum is also the order of the items in its dialog.
	 */
	private enum AddDialogs {TAG, SCREEN, CONNECTION};
	private enum TagTypes {PHYSICAL, CONSTANT, TIMESTAMP};
	/**
	 * CUSTOM must stay last. The screen dialog drops the final ordinal to hide it, so moving
	 * CUSTOM would hide a different type.
	 */
	private enum ScreenTypes {LIST, CHART, MAP, CUSTOM};
	
	private static ListView componentList;
	private static Button addButton;
	
	/* contexto */
	private static Context context;
	
	
	
	/* atualiza a classe usada para ser referencia nos métodos genéricos de controle */
	public static void setComponentClass(Class<?> cls) {
		componentClass = cls;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* seta o contexto */
		context = this;
		
		/* exibe apresentação default */
		setContentView(R.layout.components_list);
		
		/* quantidade de TAGs cadastradas na aplicação */
		TAGS = ApplicationController.getActiveApplication().getTags().size();
		
		/* atualiza o nome de acordo com o tipo de componente*/
		if (componentClass.equals(Connection.class)) 
			setTitle(getString(R.string.components_management_connections_title));
		else if (componentClass.equals(Tag.class)) 
			setTitle(getString(R.string.components_management_tags_title));
		else if (componentClass.equals(Alarm.class)) 
			setTitle(getString(R.string.components_management_alarms_title));
		else if (componentClass.equals(Formulae.class)) 
			setTitle(getString(R.string.components_management_formulaes_title));
		else if (componentClass.equals(MonitoringScreen.class)) 
			setTitle(getString(R.string.components_management_screens_title));
		
		/* captura das referências */
		componentList = (ListView) findViewById(R.id.list_components);
		addButton = (Button) findViewById(R.id.button_add);
		
		/* configurações das ações */
		componentList.setOnItemClickListener(this);
		addButton.setOnClickListener(this);
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
		/* parar qualquer supervisão */
		SupervisionManager.stopSupervision();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		/* atualiza os botões de adicionar etc de acordo com a situação */
		changeAddButtonParams();
		
		/* cria a lista de componentes com base nos componentes cadastrados */
		buildComponentsList();
		
		/*
		 *
		 *		ASSISTENTE DE CONFIGURAÇÃO
		 *		
		 */
		if (SuperViewMobileApp.isConfigurationWizardEnabled()) {
			/* se não tiver iniciado, inicia */
			if (wizardStep == ConfigurationWizardSteps.UNDEFINED)
				wizardStep = ConfigurationWizardSteps.INTRODUCE_WIZARD;
			
			performConfigurationWizardStep();
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/* quantidade de TAGs cadastradas */
	private int TAGS = 0;
	/* indica se deve oferecer a compra de mais TAGs */
	private boolean buyMoreTags = false;
	
		
	/**
	 * Altera as configurações de chamada do botão Adicionar de acordo com o componente e ajusta
	 * de acordo com as restrições de cada um destes;
	 */
	private void changeAddButtonParams() {
		/* se forem TAGs, verifica a quantidade cadastrada em relação ao limite */
		if (componentClass.equals(Tag.class)) {
			
			// Both branches clear buyMoreTags, so the five-tag threshold currently changes
			// nothing.
			if (TAGS >= 5) {
				buyMoreTags = false;
			} else {
				buyMoreTags = false;
			}
		}
	}
	
	
	/**
	 * Genérica: utiliza o componentClass.equals(Class) para realizar a chamadas específicas da
	 * classe em questão;
	 */
	protected void addComponent() {
		Intent intent = null;
		
		/* Conexão: MODBUS TCP OU RTU */
		if (componentClass.equals(Connection.class)) {
			
			/* cria uma popup para escolher qual o tipo de conexão MODBUS: TCP, RTU */
			activeAddDialog = AddDialogs.CONNECTION;
			
			// The array is indexed by protocol ordinal, so a click position equals that ordinal.
			// Every ConnectionProtocols value needs an entry here, or that row shows a null item.
			String[] entries = new String[Connection.ConnectionProtocols.values().length];
			entries[Connection.ConnectionProtocols.MODBUS_TCP.ordinal()] = getString(R.string.component_connection_tcp);
			entries[Connection.ConnectionProtocols.MODBUS_RTU.ordinal()] = getString(R.string.component_connection_rtu);
			entries[Connection.ConnectionProtocols.MODBUS_RTUoverTCP.ordinal()] = getString(R.string.component_connection_rtu_over_tcp);
			entries[Connection.ConnectionProtocols.MODBUS_BLUETOOTH.ordinal()] = getString(R.string.component_connection_bluetooth);
			
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle(getString(R.string.components_management_add_connection));
			alertDialog.setItems(entries, this);
			// Cancelling the type choice re-runs the current wizard step, so the wizard prompt
			// shows again instead of stalling.
			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					performConfigurationWizardStep();
				}
			});
			
			// The dialog's own result is handled in onClick(DialogInterface, int). The return
			// skips the startActivity at the end, which is used only for kinds that have a single
			// properties screen.
			alertDialog.create().show();
			return;
		
		/* TAG */
		} else if (componentClass.equals(Tag.class)) {
			
			/* cria uma popup para escolher qual o tipo de TAG: Física, Constante, Tempo */
			activeAddDialog = AddDialogs.TAG;
			
			String[] entries = new String[TagTypes.values().length];
			entries[TagTypes.PHYSICAL.ordinal()] = getString(R.string.component_tag_physical);
			entries[TagTypes.CONSTANT.ordinal()] = getString(R.string.component_tag_constant);
			entries[TagTypes.TIMESTAMP.ordinal()] = getString(R.string.component_tag_timestamp);
			
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle(getString(R.string.components_management_add_tag));
			alertDialog.setItems(entries, this);
			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					performConfigurationWizardStep();
				}
			});
			
			alertDialog.create().show();
			return;
			
		/* Alarme */
		} else if (componentClass.equals(Alarm.class)) {
			intent = new Intent(this, AlarmProperties.class);
			
		/* Fórmula */
		} else if (componentClass.equals(Formulae.class)) {
			intent = new Intent(this, FormulaeProperties.class);
		
		/* Tela: LISTA, GRÁFICO OU MAPA */	
		} else if (componentClass.equals(MonitoringScreen.class)) {
			
			/* cria uma popup para escolher qual o tipo de Tela: Listas, Gráficos, Mapas */
			activeAddDialog = AddDialogs.SCREEN;
			
			/* a tela customizada não é uma opção, por isso diminui a quantidade de itens no select */
			String[] entries = new String[ScreenTypes.values().length - 1];
			// The array has length values().length - 1, which is 3. LIST, CHART and MAP take
			// indices 0, 1 and 2, and CUSTOM (ordinal 3) has no slot.
			entries[ScreenTypes.LIST.ordinal()] = getString(R.string.component_screen_list);
			entries[ScreenTypes.CHART.ordinal()] = getString(R.string.component_screen_chart);
			entries[ScreenTypes.MAP.ordinal()] = getString(R.string.component_screen_map);
			
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle(getString(R.string.components_management_add_screen));
			alertDialog.setItems(entries, this);
			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					performConfigurationWizardStep();
				}
			});
			
			alertDialog.show();
			return;
		}
			
		/* passa o identificador referente a ação requisitada */
		ComponentProperties.setAction(ManagementActions.ADD);
		ComponentProperties.setComponent(null);
		startActivity(intent);
	}
	
	
	
	/**
	 * Genérica: utiliza o componentClass.equals(Class) para realizar a chamadas especificas da
	 * classe em questão;
	 */
	protected void editComponent(ApplicationComponent component) {
		Intent intent = null;
		
		/* Conexões MODBUS TCP OU RTU */
		if (componentClass.equals(Connection.class)) {
			// For each kind, the concrete subclass picks the properties screen. An unrecognised
			// subclass returns without opening anything.
			if (component instanceof ModbusTCPConnection)
				intent = new Intent(this, ModbusTCPConnectionProperties.class);
			else if (component instanceof ModbusRTUConnection)
				intent = new Intent(this, ModbusRTUConnectionProperties.class); 
			else if (component instanceof ModbusRTUoverTCPConnection)
				intent = new Intent(this, ModbusRTUoverTCPConnectionProperties.class);
			else if (component instanceof ModbusBluetoothConnection)
				intent = new Intent(this, ModbusBluetoothConnectionProperties.class);
			else
				return;
		
		/* TAGs: Física, Constante, Tempo */	
		} else if (componentClass.equals(Tag.class)) {
			if (component instanceof PhysicalTag)
				intent = new Intent(this, PhysicalTagProperties.class);
			else if (component instanceof ConstantTag)
				intent = new Intent(this, ConstantTagProperties.class);
			else if (component instanceof TimestampTag)
				intent = new Intent(this, TimestampTagProperties.class);
			else
				return;
		
		/* Alarmes */	
		} else if (componentClass.equals(Alarm.class)) {
			intent = new Intent(this, AlarmProperties.class);
			
		/* Fórmulas */
		} else if (componentClass.equals(Formulae.class)) {
			intent = new Intent(this, FormulaeProperties.class);
		
		/* Telas: LISTAS, GRÁFICOS, MAPAS, PERSONALIZADOS */	
		} else if (componentClass.equals(MonitoringScreen.class)) {
			if (component instanceof ListScreen)
				intent = new Intent(this, ListScreenProperties.class);
			else if (component instanceof ChartScreen)
				intent = new Intent(this, ChartScreenProperties.class);
			else if (component instanceof MapScreen)
				intent = new Intent(this, MapScreenProperties.class);
			else if (component instanceof CustomScreen)
				return;
			else
				return;
		}
		
		/* passa o identificador referente a ação requisitada */
		ComponentProperties.setAction(ManagementActions.EDIT);
		ComponentProperties.setComponent(component);
		startActivity(intent);
	}
	
	
	/**
	 * Remove o componente informado, utilizando o controlador como ponte;
	 */
	protected void removeComponent(ApplicationComponent component) {
		try {
			ApplicationController.removeComponent(component);
			// The list is rebuilt only after the controller call succeeds. On an exception the
			// message is shown and the old list stays.
			buildComponentsList();
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			SuperViewMobileApp.handleException(this, getClass(), e);
		}
	}
	
	
	/**
	 * Habilita ou desabilita o componente informado, utilizando o controlador como ponte;
	 */
	protected void setComponentEnabled(ApplicationComponent component, boolean enabled) {
		try {
			ApplicationController.setComponentEnabled(component, enabled);
			buildComponentsList();
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			SuperViewMobileApp.handleException(this, getClass(), e);
		}
	}
	
	
	/**
	 * Cria a lista de componentes baseado na classe que identifica o tipo de componentes. Utiliza
	 * procedimentos específicos para montar a lista de componentes;
	 */
	private void buildComponentsList() {
		/* cria a lista de componentes, baseada na classe de componentes */
		ListView components = (ListView) findViewById(R.id.list_components);
		
		/* Conexões */
		if (componentClass.equals(Connection.class)) {
			components.setAdapter(new ConnectionsManagementListBuilder(this, 
				                  ApplicationController.getActiveApplication().getConnections()));
		
		/* TAGs */	
		} else if (componentClass.equals(Tag.class)) {
			components.setAdapter(new TagsManagementListBuilder(this, 
					              ApplicationController.getActiveApplication().getTags()));
		
		/* Alarmes */	
		} else if (componentClass.equals(Alarm.class)) {
			components.setAdapter(new AlarmsManagementListBuilder(this, 
		                          ApplicationController.getActiveApplication().getAlarms()));
			
		/* Fórmulas */
		} else if (componentClass.equals(Formulae.class)) {
			components.setAdapter(new FormulaesManagementListBuilder(this,
			                      ApplicationController.getActiveApplication().getFormulaes()));
		
		/* Telas */	
		} else if (componentClass.equals(MonitoringScreen.class)) {
			components.setAdapter(new MonitoringScreensManagementListBuilder(this,
		                          ApplicationController.getActiveApplication().getMonitoringScreens()));
		
		} else
			components.setAdapter(null);
	}
	
	
	/**
	 * Captura o eventos de teclas digitadas no aparelho, utilizado especificamente para parar o clique
	 * no caso do assistente de configuração estar aguardando uma ação mandatória;
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the wizard waits before showing its dialog, key presses are swallowed by returning
		// false without passing them on.
		if (interactionBlocked)
			return false;
		
		// Back does not finish the activity. It resets the wizard and opens ConfigurationPanel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		
        return super.onKeyDown(keyCode, event);
    }
	 
    
    /**
     * Captura o eventos de tela tocadas no aparelho, utilizado especificamente para parar o clique
     * no caso do assistente de configuração estar aguardando uma ação mandatória;
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are dropped in the same way during the wizard delay.
        if (interactionBlocked)
        	return false;
 
        return super.dispatchTouchEvent(ev);
    }
    
    
	/**
	 * This is static so wizard dialogs can call it, and it uses the context saved in onCreate.
	 * Setting the step to UNDEFINED means the next visit starts the wizard from the introduction.
	 */
	private static void back() {
		setStepConfigurationWizard(ConfigurationWizardSteps.UNDEFINED.ordinal());
		
		Intent intent = new Intent(context, ConfigurationPanel.class);
		context.startActivity(intent);
	}
	
	
	/* se houver o clique para edição, validação ou remoção do componente */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are the adapter's items, and every management list builder is expected to hold
		// ApplicationComponent objects.
		final ApplicationComponent component = (ApplicationComponent) ((BaseAdapter) parent.getAdapter()).getItem(position);
		
		CharSequence[] items;
		
		// The third option toggles the component, so its label is the opposite of the current
		// state.
		if (component.isEnabled())
			items = new CharSequence[] {getString(R.string.edit), getString(R.string.remove), getString(R.string.disable)};
		else
			items = new CharSequence[] {getString(R.string.edit), getString(R.string.remove), getString(R.string.enable)};
			
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(getString(R.string.components_management_select_action));
		alertDialog.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Cases 0, 1 and 2 must match the order of the items array: edit, remove, enable
				// or disable.
				switch(item) {
					case 0:
						editComponent(component);
						break;
					case 1:
						removeComponent(component);
						performConfigurationWizardStep();
						// TAGS is decremented after a removal so the add button limits stay in
						// step without a recount.
						TAGS--;
						break;
					case 2:
						setComponentEnabled(component, !component.isEnabled());
						// After the toggle, the wizard continues with its current step, which the
						// step's OK button has already advanced.
						performConfigurationWizardStep();
						break;
					default:
						break;
				}
				
				/* modifica o botão de adicionar se for TAGs */
				changeAddButtonParams();
			}
		});
		// Cancelling the options still re-runs the wizard step, so a wizard that opened this
		// dialog does not stall.
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				changeAddButtonParams();
				performConfigurationWizardStep();
			}
		});
		
		AlertDialog alert = alertDialog.create();
		alert.show();
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int where) {
		
		/* Conexões: MODBUS TCP, RTU */
		Intent intent = null;
		if (activeAddDialog == AddDialogs.CONNECTION) {
			// The position arrives as the ordinal used when the entries array was built in
			// addComponent. The comparisons can be in any order because each ordinal is unique.
			if (where == Connection.ConnectionProtocols.MODBUS_TCP.ordinal())
				intent = new Intent(this, ModbusTCPConnectionProperties.class);
			else if (where == Connection.ConnectionProtocols.MODBUS_RTUoverTCP.ordinal())
				intent = new Intent(this, ModbusRTUoverTCPConnectionProperties.class);
			else if (where == Connection.ConnectionProtocols.MODBUS_RTU.ordinal())
				intent = new Intent(this, ModbusRTUConnectionProperties.class);
			else if (where == Connection.ConnectionProtocols.MODBUS_BLUETOOTH.ordinal())
				intent = new Intent(this, ModbusBluetoothConnectionProperties.class);
			else 
				return;
		
		/* TAGs: Física, Constante, Tempo */	
		} else if (activeAddDialog == AddDialogs.TAG) {
			if (where == TagTypes.PHYSICAL.ordinal()) 
				intent = new Intent(this, PhysicalTagProperties.class);
			else if (where == TagTypes.CONSTANT.ordinal())
				intent = new Intent(this, ConstantTagProperties.class);
			else if (where == TagTypes.TIMESTAMP.ordinal())
				intent = new Intent(this, TimestampTagProperties.class);
			else
				return;
		
		/* Telas: Listas, Gráficos, Mapas, Customizadas */	
		} else if (activeAddDialog == AddDialogs.SCREEN) {
			// CUSTOM is never offered, so its position cannot be clicked. The branch only guards
			// the ordinal.
			if (where == ScreenTypes.LIST.ordinal())
				intent = new Intent(this, ListScreenProperties.class);
			else if (where == ScreenTypes.CHART.ordinal())
				intent = new Intent(this, ChartScreenProperties.class);
			else if (where == ScreenTypes.MAP.ordinal())
				intent = new Intent(this, MapScreenProperties.class);
			else if (where == ScreenTypes.CUSTOM.ordinal())
				return;
			else
				return;
		} else
			return;
		
		/* passa o identificador referente a ação requisitada */
		ComponentProperties.setAction(ManagementActions.ADD);
		ComponentProperties.setComponent(null);
		
		/* inicia a parte de configuração */
		startActivityForResult(intent, 123);
	}
	
	
	@Override
	public void onClick(View view) {
		// This is the add button's handler. The wizard also reaches it through
		// addButton.performClick.
		addComponent();
	}
	
	
	/*
	 * 
	 *
	 *		ASSISTENTE DE CONFIGURAÇÃO
	 *
	 */
	
	
	
	/* passos do assistente de configuração de componentes */
	public static enum ConfigurationWizardSteps {UNDEFINED, INTRODUCE_WIZARD, ADD_COMPONENT, SHOW_OPTIONS_AND_EDIT, 
		                                         DISABLE_COMPONENT, REMOVE_COMPONENT, CLOSE_WIZARD, USER};
	/* passo em que se encontra o assistente */
	private static ConfigurationWizardSteps wizardStep = ConfigurationWizardSteps.UNDEFINED;
	/* se a interação estiver bloqueada */
	private static volatile boolean interactionBlocked = false;
	
	
	/* desativar assistente de etapas de configuração */
	private static void deactiveConfigurationWizard() {
		// The step is reset to UNDEFINED before performConfigurationWizardStep is called. That
		// hits the default case, so no further dialog appears.
		SuperViewMobileApp.setConfigurationWizardEnabled(false);
		
		setStepConfigurationWizard(ConfigurationWizardSteps.UNDEFINED.ordinal());
		performConfigurationWizardStep();
	}
	
	
	/* método que verifica qual foi o passo executado e continua a execução do assistente de configuração */
	private static void performConfigurationWizardStep() {
		// Each step's OK button sets the next step before triggering the UI action. The cancel and
		// click handlers then call this to show that next prompt.
		switch (wizardStep) {
			case INTRODUCE_WIZARD: stepCWIntroduceWizard(); break;
            case ADD_COMPONENT: stepCWAddComponent(); break;
            case SHOW_OPTIONS_AND_EDIT: stepCWEditComponent(); break;
            case DISABLE_COMPONENT: stepCWDisableComponent(); break;
            case REMOVE_COMPONENT: stepCWRemoveComponent(); break;
            case CLOSE_WIZARD: stepCWCloseWizard(); break;
            default: break;
		}
	}
	
	
	/* informa que o usuário deve informar o cadastro de componentes e inicia o processo */
	private static void stepCWIntroduceWizard() {
		String message = getContext().getString(R.string.configuration_wizard_components_management_introduce);
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(getContext().getString(R.string.control_panel_configuration_wizard_title));
		dialog.setMessage(message);
		dialog.setCancelable(true);
		dialog.setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface _dialog, int _id) {
				/* informa que o usuário precisar Adicionar um Componentes ou que chame a próxima etapa */
				setStepConfigurationWizard(ConfigurationWizardSteps.ADD_COMPONENT.ordinal());
				performConfigurationWizardStep();
			}
		});
		dialog.setNeutralButton(getContext().getString(R.string.step), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface _dialog, int _id) {
				/* pula direto para a etapa de fechamento do assistente */
				setStepConfigurationWizard(ConfigurationWizardSteps.CLOSE_WIZARD.ordinal());
				performConfigurationWizardStep();
			}
		});
		dialog.setNegativeButton(getContext().getString(R.string.interrupt), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface _dialog, int _id) {
				/* desativa o assistente de configuração nessa etapa e termina o processo */
				deactiveConfigurationWizard();
			}
		});
		// espera um tempo antes de exibir o diálogo
		waitThenShows(1000, ComponentsManagement.class, dialog);
	}

	
	/* aguarda o tempo informado com a interação bloqueada e então exibe o diálogo */
	private static void waitThenShows(final int time, final Class<?> source, final AlertDialog.Builder dialog) {
		// doInBackground runs off the UI thread and only sleeps. onPostExecute runs on the UI
		// thread, so the dialog is shown and input is unblocked there, in that order.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				interactionBlocked = true;
				
				try {
					Thread.sleep(time);
				} catch (Exception e) {
					// An interrupted sleep is reported, but the dialog is still shown afterwards.
					SuperViewMobileApp.handleException(null, source, e);
				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				dialog.show();
				interactionBlocked = false;
			}
		}.execute();
	}
	
	
	/* caso seja um tutorial o usuário deve informar o cadastro de componentes e inicia o processo */
	private static void stepCWAddComponent() {
		String message = getContext().getString(R.string.configuration_wizard_components_management_add);
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(getContext().getString(R.string.control_panel_configuration_wizard_title));
		dialog.setMessage(message);
		dialog.setCancelable(true);
		dialog.setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface _dialog, int _id) {
				/* define a etapa no assistente de configurações do componente (adicionar) */
				setStepConfigurationWizard(ConfigurationWizardSteps.SHOW_OPTIONS_AND_EDIT.ordinal());
				// The properties screen keeps its own wizard step and is told that it is being
				// opened to add a component.
				ComponentProperties.setStepConfigurationWizard(ComponentProperties.ConfigurationWizardSteps.ADD_COMPONENT.ordinal());
				
				/* clica no botão Adicionar, chama o método de adicionar dessa classe */
				addButton.performClick();
			}
		});
		dialog.setNeutralButton(getContext().getString(R.string.step), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface _dialog, int _id) {
				/* vai para a  próxima etapa */
				setStepConfigurationWizard(ConfigurationWizardSteps.SHOW_OPTIONS_AND_EDIT.ordinal());
				performConfigurationWizardStep();
			}
		});
		dialog.setNegativeButton(getContext().getString(R.string.interrupt), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface _dialog, int _id) {
				/* desativa o assistente de configuração nessa etapa e termina o processo */
				deactiveConfigurationWizard();
			}
		});
		// espera um tempo antes de exibir o diálogo
		waitThenShows(1000, ComponentsManagement.class, dialog);
	}
	
	
	/* pega o contexto da aplicação */
	private static Context getContext() {
		return context;
	}
	
	
	
	
	/* informa que o componente deve ser editado */
	private static void stepCWEditComponent() {
		String message = getContext().getString(R.string.configuration_wizard_components_management_edit);
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(getContext().getString(R.string.control_panel_configuration_wizard_title));
		dialog.setMessage(message);
		dialog.setCancelable(true);
		dialog.setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface _dialog, int _id) {
				/* define a etapa no assistente de configurações do componente (editar) */
				setStepConfigurationWizard(ConfigurationWizardSteps.DISABLE_COMPONENT.ordinal());
				ComponentProperties.setStepConfigurationWizard(ComponentProperties.ConfigurationWizardSteps.EDIT_COMPONENT.ordinal());
				
				/* clica no último item da lista para exibir as opções */
				int lastPosition = componentList.getAdapter().getCount() - 1;
				// A null view and an id of -1 are accepted because onItemClick reads only the
				// position. With no component listed (the add step skipped) there is no row to
				// click, and the wizard goes on to its next step.
				if (lastPosition >= 0)
					componentList.performItemClick(null, lastPosition, -1 /* não usado */);
				else
					performConfigurationWizardStep();
			}
		});
		dialog.setNeutralButton(getContext().getString(R.string.step), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface _dialog, int _id) {
				/* vai para a  próxima etapa */
				setStepConfigurationWizard(ConfigurationWizardSteps.DISABLE_COMPONENT.ordinal());
				performConfigurationWizardStep();
			}
		});
		dialog.setNegativeButton(getContext().getString(R.string.interrupt), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface _dialog, int _id) {
				/* desativa o assistente de configuração nessa etapa e termina o processo */
				deactiveConfigurationWizard();
			}
		});
		// espera um tempo antes de exibir o diálogo
		waitThenShows(1000, ComponentsManagement.class, dialog);
	}
	
	
	/* informa que o componente deve ser desabilitado */
	private static void stepCWDisableComponent() {
		String message = getContext().getString(R.string.configuration_wizard_components_management_disable);
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(getContext().getString(R.string.control_panel_configuration_wizard_title));
		dialog.setMessage(message);
		dialog.setCancelable(true);
		dialog.setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface _dialog, int _id) {
				/* define a etapa no assistente de configurações do componente (remover) */
				setStepConfigurationWizard(ConfigurationWizardSteps.REMOVE_COMPONENT.ordinal());
				
				/* clica no último item da lista para exibir as opções */
				int lastPosition = componentList.getAdapter().getCount() - 1;
				if (lastPosition >= 0)
					componentList.performItemClick(null, lastPosition, -1 /* não usado */);
				else
					performConfigurationWizardStep();
			}
		});
		dialog.setNeutralButton(getContext().getString(R.string.step), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface _dialog, int _id) {
				/* vai para a  próxima etapa */
				setStepConfigurationWizard(ConfigurationWizardSteps.REMOVE_COMPONENT.ordinal());
				performConfigurationWizardStep();
			}
		});
		dialog.setNegativeButton(getContext().getString(R.string.interrupt), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface _dialog, int _id) {
				/* desativa o assistente de configuração nessa etapa e termina o processo */
				deactiveConfigurationWizard();
			}
		});
		// espera um tempo antes de exibir o diálogo
		waitThenShows(1000, ComponentsManagement.class, dialog);
	}
	
	
	/* informa que o componente deve ser removido */
	private static void stepCWRemoveComponent() {
		String message = getContext().getString(R.string.configuration_wizard_components_management_remove);
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(getContext().getString(R.string.control_panel_configuration_wizard_title));
		dialog.setMessage(message);
		dialog.setCancelable(true);
		dialog.setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface _dialog, int _id) {
				/* define a etapa no assistente de configurações do componente (fim do assistente de configuração) */
				setStepConfigurationWizard(ConfigurationWizardSteps.CLOSE_WIZARD.ordinal());
				
				/* clica no último item da lista para exibir as opções */
				int lastPosition = componentList.getAdapter().getCount() - 1;
				if (lastPosition >= 0)
					componentList.performItemClick(null, lastPosition, -1 /* não usado */);
				else
					performConfigurationWizardStep();
			}
		});
		dialog.setNeutralButton(getContext().getString(R.string.step), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface _dialog, int _id) {
				/* vai para a  próxima etapa */
				setStepConfigurationWizard(ConfigurationWizardSteps.CLOSE_WIZARD.ordinal());
				performConfigurationWizardStep();
			}
		});
		dialog.setNegativeButton(getContext().getString(R.string.interrupt), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface _dialog, int _id) {
				/* desativa o assistente de configuração nessa etapa e termina o processo */
				deactiveConfigurationWizard();
			}
		});
		// espera um tempo antes de exibir o diálogo
		waitThenShows(1000, ComponentsManagement.class, dialog);
	}
	
	
	/* informa que deve clicar no botão Voltar para voltar para o painel de configuração */
	private static void stepCWCloseWizard() {
		String message = getContext().getString(R.string.configuration_wizard_components_management_close);

		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(getContext().getString(R.string.control_panel_configuration_wizard_title));
		dialog.setMessage(message);
		// The closing prompt cannot be cancelled, so the user must pick OK, Skip or Interrupt.
		dialog.setCancelable(false);
		dialog.setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface _dialog, int _id) {
				/* define a etapa no assistente de configurações do componente (fim do assistente de configuração)  */
				setStepConfigurationWizard(ConfigurationWizardSteps.USER.ordinal());
				performConfigurationWizardStep();
			}
		});
		dialog.setNeutralButton(getContext().getString(R.string.step), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface _dialog, int _id) {
				/* volta para o painel de configuração */
				back();
			}
		});
		dialog.setNegativeButton(getContext().getString(R.string.interrupt), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface _dialog, int _id) {
				/* desativa o assistente de configuração nessa etapa e termina o processo */
				deactiveConfigurationWizard();
			}
		});
		// espera um tempo antes de exibir o diálogo
		waitThenShows(1000, ConfigurationPanel.class, dialog);
	}
	
	
	/* define o passo do assistente de configuração */
	private static void setStepConfigurationWizard(int step) {
		// The step is looked up by ordinal. An int outside 0 to 7 throws
		// ArrayIndexOutOfBoundsException.
		wizardStep = ConfigurationWizardSteps.values()[step];
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only additions started from the add dialogs use code 123, and each confirmed addition
		// raises TAGS by one.
		if (requestCode == 123 && resultCode == RESULT_OK) {
			TAGS++;
		}
	}

}
