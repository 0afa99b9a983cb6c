package br.com.dalrovex.mobile.lite.services;

import static br.com.dalrovex.mobile.lite.SupervisionHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.dalrovex.mobile.lite.SupervisionHost;
import br.com.dalrovex.mobile.lite.activities.controlpanel.ControlPanel;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ConstantTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Formulae;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusTCPConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.PhysicalTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;
import br.com.dalrovex.mobile.lite.services.StatisticsService.ApplicationStatistics;
import br.com.dalrovex.mobile.lite.services.StatisticsService.RuntimeStatistics;
import br.com.dalrovex.mobile.lite.services.StatisticsService.StatisticInformation;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class SupervisionTest {

	/** The demo application supervises with simulated reads: its device, 192.168.1.4, is never reached */
	@Test
	public void executeStartsTheServicesAndStopEndsThem() throws Exception {
		ApplicationController.login("", "", "Demo Application");
		Activity panel = SupervisionHost.execute();
		assertTrue(SupervisionManager.isRunning());
		for (RuntimeStatistics state : new RuntimeStatistics[] { RuntimeStatistics.SERVICES_COMMUNICATION_SERVICE_STATE,
				RuntimeStatistics.SERVICES_FORMULAE_SERVICE_STATE, RuntimeStatistics.SERVICES_STATISTICS_SERVICE_STATE }) {
			assertEquals(Boolean.TRUE, SupervisionManager.getStatusInformationValue(state));
		}

		PhysicalTag tag = (PhysicalTag) find("Physical Tag");
		Formulae formulae = ApplicationController.getActiveApplication().getFormulaes().get(0);
		await(() -> SupervisionManager.getTagValue(tag) != null && SupervisionManager.getFormulaeValue(formulae) != null);
		double value = (Double) SupervisionManager.getTagValue(tag);
		assertTrue(value >= 0 && value < 100);
		await(() -> SupervisionManager.getFormulaeValue(formulae) == 10 * (Double) SupervisionManager.getTagValue(tag));

		Intent back = SupervisionHost.stop(panel);
		assertEquals(ControlPanel.class.getName(), back.getComponent().getClassName());
		assertFalse(SupervisionManager.isRunning());
		assertNull(SupervisionManager.getTagValue(tag));
	}

	@Test
	public void formulasEvaluateTagValuesAndAFailingOneCountsAnError() throws Exception {
		ApplicationController.newApplication("Caldeira", "", "", "", true);
		ApplicationController.addComponent(new ConstantTag("Pressao", "", 10, Tag.VisualizationFormats.INT_16_SIGNED));
		Formulae formulae = new Formulae("Dobro", "", "Pressao * 2 + 1", 100);
		ApplicationController.addComponent(formulae);
		// Valid with every tag at 0, it divides by zero with Pressao at 10
		ApplicationController.addComponent(new Formulae("Resto", "", "100 % (Pressao - 10)", 100));
		Activity panel = SupervisionHost.execute();

		await(() -> count(ApplicationStatistics.FORMULAE_NUMBER_OF_EVALUATION_ERRORS) > 0);
		await(() -> Double.valueOf(21).equals(SupervisionManager.getFormulaeValue(formulae)));
		SupervisionHost.stop(panel);
	}

	@Test
	public void aDeviceThatDoesNotAnswerCountsAConnectionError() throws Exception {
		ApplicationController.newApplication("Caldeira", "", "", "", true);
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		ApplicationController.addComponent(new ModbusTCPConnection("CLP", "", "127.0.0.1", port, 0, 1));
		PhysicalTag tag = new PhysicalTag("Nivel", "", 100, "CLP", "CLP", 1, 3, 6, 0, 0, 0, -1, 0, 1000, 2, Tag.VisualizationFormats.INT_16_UNSIGNED);
		ApplicationController.addComponent(tag);
		Activity panel = SupervisionHost.execute();

		await(() -> count(ApplicationStatistics.CONNECTION_NUMBER_OF_CONNECTION_ERRORS) > 0);
		// The error value, -1, scaled by the tag's 2 decimals
		assertEquals(-100.0, SupervisionManager.getTagValue(tag));
		SupervisionHost.stop(panel);
	}

	static long count(StatisticInformation statistic) {
		return Long.parseLong(SupervisionManager.getStatusInformationValue(statistic).toString());
	}

	static Tag find(String name) {
		for (Tag tag : ApplicationController.getActiveApplication().getTags()) {
			if (tag.getName().equals(name)) {
				return tag;
			}
		}
		return null;
	}
}
