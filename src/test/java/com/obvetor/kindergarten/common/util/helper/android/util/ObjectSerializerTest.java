/*
 * Checks that a LoginBean with nested class data, power data and a list of show-power entries
 * comes back intact after a round trip. ObjectSerializer turns it into text, one
 * SettingManagerUtils saves that text under Constants.UserLoginBeanObj, and a second one reads it
 * back for deserializing. A further test checks that deserialize returns null instead of throwing
 * on empty or unreadable text.
 */
package com.obvetor.kindergarten.common.util.helper.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obvetor.kindergarten.application.Constants;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.PowerBean;
import com.obvetor.kindergarten.common.bean.ShowPowerBean;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The saved login that lets LoginActivity skip the login screen on the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ObjectSerializerTest {

	@Test
	public void loginBeanSurvivesTheSettingsRoundTrip() {
		// Every nested level is filled, so the round trip shows the nested beans survive, not just
		// the top object.
		LoginBean.LoginResultData data = new LoginBean.LoginResultData();
		data.setUID("u1");
		data.setTEACHER_ID("T7");
		data.setSESSION_ID("s-42");
		LoginBean.LoginResultData.ClassData teacherClass = new LoginBean.LoginResultData.ClassData();
		teacherClass.setCLASS_ID("C3");
		data.setTEACHER_CLASS(teacherClass);
		PowerBean power = new PowerBean();
		power.setMANIFESTATION_SETTING("TWO");
		data.setPOWERDATA(power);
		ArrayList<ShowPowerBean> tabs = new ArrayList<ShowPowerBean>();
		tabs.add(showPower("NOTIFICATION", "true"));
		// BUS keeps the upper-case "FALSE", so the value is seen to come back exactly as stored.
		tabs.add(showPower("BUS", "FALSE"));
		data.setSHOWPOWERDATA(tabs);
		LoginBean login = new LoginBean();
		login.setData(data);

		// As LoginActivity saves it, and as its next start reads it with a new SettingManagerUtils.
		new SettingManagerUtils(RuntimeEnvironment.getApplication()).saveParam(Constants.UserLoginBeanObj,
				ObjectSerializer.serialize(login));
		// getParam's "" default is a string, matching what was saved, so the stored text comes
		// back as it was written.
		LoginBean back = (LoginBean) ObjectSerializer.deserialize(
				new SettingManagerUtils(RuntimeEnvironment.getApplication()).getParam(Constants.UserLoginBeanObj, ""));

		LoginBean.LoginResultData d = back.getData();
		assertEquals("u1", d.getUID());
		assertEquals("T7", d.getTEACHER_ID());
		assertEquals("s-42", d.getSESSION_ID());
		assertEquals("C3", d.getTEACHER_CLASS().getCLASS_ID());
		assertEquals("TWO", d.getPOWERDATA().getMANIFESTATION_SETTING());
		// The list keeps both entries, in their original order.
		assertEquals(2, d.getSHOWPOWERDATA().size());
		assertEquals("NOTIFICATION", d.getSHOWPOWERDATA().get(0).getKEY());
		assertEquals("true", d.getSHOWPOWERDATA().get(0).getVALUE());
		assertEquals("BUS", d.getSHOWPOWERDATA().get(1).getKEY());
		assertEquals("FALSE", d.getSHOWPOWERDATA().get(1).getVALUE());
	}

	/** Nothing stored (getParam's "" default) or unreadable text reads as "no saved login". */
	@Test
	public void emptyOrUnreadableTextGivesNull() {
		assertNull(ObjectSerializer.deserialize(""));
		assertNull(ObjectSerializer.deserialize("AAAA"));
	}

	private static ShowPowerBean showPower(String key, String value) {
		ShowPowerBean bean = new ShowPowerBean();
		bean.setKEY(key);
		bean.setVALUE(value);
		return bean;
	}
}
