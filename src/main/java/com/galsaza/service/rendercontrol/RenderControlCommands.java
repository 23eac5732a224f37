package com.galsaza.service.rendercontrol;

import com.galsaza.service.dlna.CommandBase;
import com.galsaza.service.callback.DlnaResultCallback;
import com.galsaza.service.locator.ServiceLocator;

import org.teleal.cling.model.action.c;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.renderingcontrol.callback.a_2;
import org.teleal.cling.support.renderingcontrol.callback.b;
import org.teleal.cling.support.renderingcontrol.callback.d;

/**
 * Every method here reports only through the callback and never throws to the caller. A missing
 * service, or any exception while building or executing the command, goes to reportError.
 */
public class RenderControlCommands extends CommandBase {

	public static void getControlDeviceInfo(Device device,
			final DlnaResultCallback callback) {
		try {
			Service service = ServiceLocator.getRenderingControlService(device);
			// A device without a rendering control service gets an error callback, and no request
			// is sent.
			if (service == null) {
				reportError(new Exception("GetControlDeviceInfo Error"),
						callback);
			} else {
				a_2 comm = new a_2(service, device.a().a().toString()) {
					@Override
					public void a(c invocation, UpnpResponse operation,
							String defaultMsg) {
						// Each three-argument override forwards to handleResponse, tagged with the
						// action name so the callback can tell which request it answers.
						handleResponse("GetControlDeviceInfo", operation,
								defaultMsg, callback);
					}

					@Override
					public void a(c invocation) {
						// The one-argument override passes invocation.b() to reportFailure through
						// the same callback.
						reportFailure(invocation.b(), callback);
					}

				};

				execute(comm);
			}
		} catch (Exception e) {
			// This also catches failures from device.a().a() and from the service lookup.
			reportError(e, callback);
		}
	}

	/**
	 * channel is passed through unchanged. No range is checked here.
	 */
	public static void setChannel(int channel, Device device,
			final DlnaResultCallback callback) {
		try {
			Service service = ServiceLocator.getRenderingControlService(device);
			if (service == null) {
				reportError(new Exception("SetChannel Error"), callback);
			} else {
				b comm = new b(service, channel) {
					@Override
					public void a(c invocation, UpnpResponse operation,
							String defaultMsg) {
						handleResponse("SetChannel", operation, defaultMsg,
								callback);
					}

					@Override
					public void a(c invocation) {
						reportFailure(invocation.b(), callback);
					}

				};

				execute(comm);
			}
		} catch (Exception e) {
			reportError(e, callback);
		}
	}

	public static void setMute(boolean desiredMute, Device device,
			final DlnaResultCallback callback) {
		try {
			Service service = ServiceLocator.getRenderingControlService(device);
			if (service == null) {
				reportError(new Exception("SetMute Error"), callback);
			} else {
				org.teleal.cling.support.renderingcontrol.callback.c comm = new org.teleal.cling.support.renderingcontrol.callback.c(
						service, desiredMute) {
					@Override
					public void a(c invocation, UpnpResponse operation,
							String defaultMsg) {

						handleResponse("SetMute", operation, defaultMsg,
								callback);
					}

					@Override
					public void a(c invocation) {
						reportFailure(invocation.b(), callback);
					}

				};

				execute(comm);
			}
		} catch (Exception e) {
			reportError(e, callback);
		}
	}

	/**
	 * desiredVolume is passed through unchanged. No range is checked here.
	 */
	public static void setVolume(long desiredVolume, Device device,
			final DlnaResultCallback callback) {
		try {
			Service service = ServiceLocator.getRenderingControlService(device);
			if (service == null) {
				reportError(new Exception("SetVolume Error"), callback);
			} else {
				d comm = new d(service, desiredVolume) {
					@Override
					public void a(c invocation, UpnpResponse operation,
							String defaultMsg) {
						handleResponse("SetVolume", operation, defaultMsg,
								callback);
					}

					@Override
					public void a(c invocation) {
						reportFailure(invocation.b(), callback);
					}

				};

				execute(comm);
			}
		} catch (Exception e) {
			reportError(e, callback);
		}
	}

}
