/*
 * Sends UPnP RenderingControl actions to a device and reports each outcome through a
 * DlnaResultCallback. Each static method looks up the device's rendering control service and, when
 * none is found, reports an error named after the action. Otherwise it builds a Cling action
 * callback whose failure and success hooks forward to handleResponse and reportSuccess, then
 * passes it to the inherited execute. An exception thrown while building or submitting the action
 * is reported through the same callback instead of reaching the caller.
 */
package com.galsaza.service.rendercontrol;

import com.galsaza.service.dlna.CommandBase;
import com.galsaza.service.callback.DlnaResultCallback;
import com.galsaza.service.locator.ServiceLocator;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.renderingcontrol.callback.GetControlDeviceInfo;
import org.teleal.cling.support.renderingcontrol.callback.SetChannel;
import org.teleal.cling.support.renderingcontrol.callback.SetMute;
import org.teleal.cling.support.renderingcontrol.callback.SetVolume;

public class RenderControlCommands extends CommandBase {

	/**
	 * Passes the device's UDN as a string to GetControlDeviceInfo along with the service. The
	 * success reply's output map is delivered as-is.
	 */
	public static void getControlDeviceInfo(Device device,
			final DlnaResultCallback callback) {
		try {
			Service service = ServiceLocator.getRenderingControlService(device);
			if (service == null) {
				reportError(new Exception("GetControlDeviceInfo Error"),
						callback);
			} else {
				GetControlDeviceInfo comm = new GetControlDeviceInfo(service, device.getIdentity().getUdn().toString()) {
					@Override
					public void failure(ActionInvocation invocation, UpnpResponse operation,
							String defaultMsg) {
						// Each failure override forwards to handleResponse, tagged with the
						// action name so the callback can tell which request it answers.
						handleResponse("GetControlDeviceInfo", operation,
								defaultMsg, callback);
					}

					@Override
					public void success(ActionInvocation invocation) {
						// Each success override passes the output arguments to reportSuccess through
						// the same callback.
						reportSuccess(invocation.getOutputMap(), callback);
					}

				};

				execute(comm);
			}
		} catch (Exception e) {
			// This also catches failures from device.getIdentity().getUdn() and from the service lookup.
			reportError(e, callback);
		}
	}

	public static void setChannel(int channel, Device device,
			final DlnaResultCallback callback) {
		try {
			Service service = ServiceLocator.getRenderingControlService(device);
			if (service == null) {
				// A missing service is reported through the callback like any caught exception, so
				// callers handle both in one place.
				reportError(new Exception("SetChannel Error"), callback);
			} else {
				// The channel number is passed unchanged to SetChannel; no range check happens
				// here.
				SetChannel comm = new SetChannel(service, channel) {
					@Override
					public void failure(ActionInvocation invocation, UpnpResponse operation,
							String defaultMsg) {
						handleResponse("SetChannel", operation, defaultMsg,
								callback);
					}

					@Override
					public void success(ActionInvocation invocation) {
						reportSuccess(invocation.getOutputMap(), callback);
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
				// A desiredMute of true asks the renderer to mute and false to unmute; the reply
				// carries no state beyond the output map.
				SetMute comm = new SetMute(
						service, desiredMute) {
					@Override
					public void failure(ActionInvocation invocation, UpnpResponse operation,
							String defaultMsg) {

						handleResponse("SetMute", operation, defaultMsg,
								callback);
					}

					@Override
					public void success(ActionInvocation invocation) {
						reportSuccess(invocation.getOutputMap(), callback);
					}

				};

				execute(comm);
			}
		} catch (Exception e) {
			reportError(e, callback);
		}
	}

	/**
	 * The volume is a long that goes straight to SetVolume without clamping, so any range check is
	 * left to the renderer.
	 */
	public static void setVolume(long desiredVolume, Device device,
			final DlnaResultCallback callback) {
		try {
			Service service = ServiceLocator.getRenderingControlService(device);
			if (service == null) {
				reportError(new Exception("SetVolume Error"), callback);
			} else {
				SetVolume comm = new SetVolume(service, desiredVolume) {
					@Override
					public void failure(ActionInvocation invocation, UpnpResponse operation,
							String defaultMsg) {
						handleResponse("SetVolume", operation, defaultMsg,
								callback);
					}

					@Override
					public void success(ActionInvocation invocation) {
						reportSuccess(invocation.getOutputMap(), callback);
					}

				};

				execute(comm);
			}
		} catch (Exception e) {
			reportError(e, callback);
		}
	}

}
