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
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Formulae;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.PhysicalTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;
import br.com.dalrovex.mobile.lite.services.StatisticsService.RuntimeStatistics;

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

	static Tag find(String name) {
		for (Tag tag : ApplicationController.getActiveApplication().getTags()) {
			if (tag.getName().equals(name)) {
				return tag;
			}
		}
		return null;
	}
}
