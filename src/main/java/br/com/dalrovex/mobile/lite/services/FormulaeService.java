package br.com.dalrovex.mobile.lite.services;

import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Formulae;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;

import expr.Parser;
import expr.SyntaxException;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Serviço responsável por calcular e atualizar os valores das fórmulas definidos na aplicação
 * ativa.
 */
public class FormulaeService extends SupervisionService {

	private static final int INTERVAL = 10;
	
	private static ScheduledThreadPoolExecutor threads;
	
	/** instante no qual o serviço foi iniciado ou teve o tempo de execução contabilizado pela última vez **/
	private static Date timestampServiceInitialization;
	
	/** 
	 * Construtor padrão.
	 */
	public FormulaeService() {
		super(INTERVAL);
	}

	@Override
	protected void create() {
		timestampServiceInitialization = Calendar.getInstance().getTime();
		// carrega fórmulas a serem calculadas
		List<Formulae> formulaes = ApplicationController.getActiveApplication().getFormulaes();
		
		List<Tag> activeApplicationTags = ApplicationController.getActiveApplication().getTags();
		Map<List<Formulae>, List<Tag>> groupsFormulae = new HashMap<List<Formulae>, List<Tag>>();
		List<Formulae> list = new ArrayList<Formulae>();
		while (formulaes.size() > 0) {
			List<Tag> groupTags = new ArrayList<Tag>();
			Formulae formulae = formulaes.remove(0);
			if (formulae.isEnabled()) {
				list.add(formulae);
				// agrupa as fórmulas habilitadas com o mesmo tempo de refresh, limitado ao tamanho base calculado
				int numeroBaseAgrupamento = (int) (formulae.getRefreshInterval() / 1L) * (formulaes.size()/1);
				if (numeroBaseAgrupamento <= 0) {
					numeroBaseAgrupamento = 1;
				}
				// The loop ends either when the remaining list is exhausted or when the group
				// reaches its limit. Disabled formulas stay in the list and are discarded later by
				// the outer loop.
				for (int i = 0; i < formulaes.size() && list.size() < numeroBaseAgrupamento; i++) {
					if (!formulaes.get(i).isEnabled()) {
						continue;
					}
					if (formulaes.get(i).getRefreshInterval() == formulae.getRefreshInterval()) {
						list.add(formulaes.remove(i));
						// The removal shifts later formulas one position left, so the index steps
						// back to avoid skipping the element that moved into slot i.
						i--;
						continue;
					}
				}
				for (int i = 0; i < list.size(); i++) {
					for (Tag tag : activeApplicationTags) {
						// A tag joins the group when its name appears anywhere in a formula's
						// text. A tag used by several formulas is added once for each of them.
						if (list.get(i).getFormulae().contains(tag.getName())) {
							groupTags.add(tag);
						}
					}
				}
				groupsFormulae.put(list, groupTags);
			}
			// A new list is needed on every pass, because the previous one is now a key in the
			// map.
			list = new ArrayList<Formulae>();
		}
		
		// The typed array of lists is built through reflection, since Java cannot create a generic
		// array directly.
		List<Formulae>[] groups = groupsFormulae.keySet().toArray(
				(List<Formulae>[]) Array.newInstance(list.getClass(), groupsFormulae.size()));
		// Each group gets one pool thread.
		threads = new ScheduledThreadPoolExecutor(groups.length);
		for (List<Formulae> group : groups) {
			// Groups whose formulas reference no known tag are never scheduled.
			if (groupsFormulae.get(group).size() <= 0) {
				continue;
			}
			int refreshInterval = group.get(0).getRefreshInterval();
            // The group runs at once and then repeats at its formulas' refresh interval, in milliseconds.
            threads.scheduleAtFixedRate(new FormulaeThread(group, groupsFormulae.get(group)), 0, 
            		refreshInterval, TimeUnit.MILLISECONDS);
        }
		// atualiza as estatísticas de número de inicializações do serviço
		try {
			SupervisionManager.incrementStatusInformationValue(
					StatisticsService.ApplicationStatistics.SERVICE_NUMBER_OF_INITIALIZATION_FORMULAE_SERVICE,
					false);
		} catch (Exception e) {
			SuperViewMobileApp.handleException(null, FormulaeService.class, e);
		}
		
		// atualiza as informações internas de runtime
		SupervisionManager.setStatusInformationValue(
				StatisticsService.RuntimeStatistics.SERVICES_FORMULAE_SERVICE_STATE, true, false);
	}

	@Override
	protected void executeIteration() {
		// Resetting the timestamp here means stop() adds only the time since the last iteration.
		timestampServiceInitialization = Calendar.getInstance().getTime();
		// efetua o cálculo do tempo total de execução do serviço
		SupervisionManager.incrementStatusInformationValue(
				StatisticsService.ApplicationStatistics.SERVICE_TOTAL_EXECUTION_TIME_FORMULAE_SERVICE,
				INTERVAL*1000l,
				false);
	}

	@Override
	protected void stop() {
		Date now = Calendar.getInstance().getTime();
		// atualiza o número de interrupções e o tempo total de execução do serviço
		try {
			SupervisionManager.incrementStatusInformationValue(
					StatisticsService.ApplicationStatistics.SERVICE_NUMBER_OF_INTERRUPTIONS_FORMULAE_SERVICE,
					true);
			SupervisionManager.incrementStatusInformationValue(
					StatisticsService.ApplicationStatistics.SERVICE_TOTAL_EXECUTION_TIME_FORMULAE_SERVICE,
					now.getTime() - timestampServiceInitialization.getTime(),
					true);
		} catch (Exception e) {
			SuperViewMobileApp.handleException(null, FormulaeService.class, e);
		}
		
		// atualiza as informações internas de runtime
		SupervisionManager.setStatusInformationValue(
				StatisticsService.RuntimeStatistics.SERVICES_FORMULAE_SERVICE_STATE, false, false);
		// Scheduled groups are interrupted only after the statistics have been recorded.
		threads.shutdownNow();
	}

	///////////////////////////////////////////////////////////
	// MÉTODOS DE LEITURA DO TEMPO DE EXECUÇÃO, CONTADO DESDE timestampServiceInitialization
	///////////////////////////////////////////////////////////
	protected static long getRunningTime() {
		// The timestamp is null until create() has run.
		return Calendar.getInstance().getTime().getTime() - timestampServiceInitialization.getTime();
	}
	
	class FormulaeThread extends Thread {

		private List<Formulae> formulaes;
		private List<Tag> tags;
		
		public FormulaeThread(List<Formulae> formulaes, List<Tag> tags) {
			super("FORM: " + formulaes.toString());
			this.formulaes = formulaes;
			this.tags = tags;
			// as tags de nome mais longo são substituídas primeiro, para que o nome de uma tag
			// contido no de outra não corrompa esse outro nome na fórmula
			Collections.sort(this.tags, new Comparator<Tag>() {
				public int compare(Tag tag1, Tag tag2) {
					return tag2.getName().length() - tag1.getName().length();
				}
			});
		}
		
		@Override
		public void run() {
			for (Formulae formulae : formulaes) {
				// substitui os valores das tags pelo respectivo nome na string da fórmula
				updateFormulaeValue(formulae);
			}
		}
		
		private void updateFormulaeValue (Formulae formulae) {
			String newValue = formulae.getFormulae();
			for(Tag tag : tags){
				Object tagValue = SupervisionManager.getTagValue(tag);
				double value = 0.0;
				if (tagValue instanceof Double) {
					value = (Double) tagValue;
				} else if (tagValue instanceof Date) {
					// A Date is entered as its epoch time in milliseconds.
					value = ((Date) tagValue).getTime();
				} else {
					// Values that are neither Double nor Date leave the tag name as it is in the
					// expression.
					continue;
				}
				newValue = newValue.replace(tag.getName(), Double.toString(value));
			}
			// avalia o valor da fórmula
			double value = 0d;
			try {
				value = Parser.parse(newValue).value();
			} catch (SyntaxException e) {
				// no caso de um erro, atualizar contador de estatística
				SupervisionManager.incrementStatusInformationValue(
						StatisticsService.ApplicationStatistics.FORMULAE_NUMBER_OF_EVALUATION_ERRORS,
						false);
				// a fórmula não avaliada mantém o seu valor anterior
				return;
			}
			try {
				SupervisionManager.updateFormulaeValue(formulae, value);
			} catch (Exception e) {
				SuperViewMobileApp.handleException(null, FormulaeService.class, e);
			}
		}
	}

}
