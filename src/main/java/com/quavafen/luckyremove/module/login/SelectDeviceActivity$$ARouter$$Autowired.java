/*
 * Copies the Serializable Intent extra named "selectDeviceBean" into
 * SelectDeviceActivity.selectDeviceBean when ARouter injection runs on the activity.
 */
package com.quavafen.luckyremove.module.login;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SelectDeviceActivity$$ARouter$$Autowired implements ISyringe
{
	private SerializationService serializationService;

	@Override
	public void inject(Object object)
	{
		serializationService = ARouter.getInstance().navigation(SerializationService.class);
		SelectDeviceActivity substitute = (SelectDeviceActivity) object;
		// If the extra is absent, getSerializableExtra returns null and the field stays null. If
		// the extra holds another type, the cast throws ClassCastException.
		substitute.selectDeviceBean = (SelectDeviceBean) substitute.getIntent().getSerializableExtra("selectDeviceBean");
	}
}
