/*
 * Pulls the LastChange state variable out of a GENA event and turns its XML into name/value maps.
 * extractLastChange normalizes the text first: it closes an open CurrentTrackMetaData tag and puts
 * each self-closed element on its own line. parseLastChange then reads the result with a DOM
 * parser. parseRenderingState and parsePlayInfo instead scan it with regexes whose greedy groups
 * rely on that one-element-per-line layout. Each public method returns null when the event is null
 * or carries no LastChange.
 */
package com.galsaza.service.event;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.teleal.cling.model.gena.GENASubscription;
import org.teleal.cling.model.state.StateVariableValue;
import org.teleal.cling.transport.spi.UnsupportedDataException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class EventParser {
	
	
	public static Map<String, String> parseLastChange(GENASubscription e) {
		String xmlContent = extractLastChange(e);
		return xmlContent == null ? null : parseXml(xmlContent);
	}

	/**
	 * Parses namespace-aware and turns any failure into UnsupportedDataException with the cause
	 * attached. The DOCTYPE ban is applied only where the parser supports that feature.
	 */
	public static Map<String, String> parseXml(String xmlContent)
	{
		Map<String, String> attributes = null;

		try {

			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			factory.setNamespaceAware(true);
			try {
				factory.setFeature(
						"http://apache.org/xml/features/disallow-doctype-decl",
						true);
			} catch (ParserConfigurationException ignored) {
				// the parser does not support this feature
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(
					xmlContent)));
			Element root = getRootElement(doc);
			attributes = parseChildValues(root);

		} catch (Exception ex) {
			throw new UnsupportedDataException("Can't transform message payload: "
					+ ex.getMessage(), ex);
		}
		return attributes;
	}

	protected static Element getRootElement(Document doc) {
		return doc.getDocumentElement();
	}

	/**
	 * Reads exactly two levels below the root: each element child, then each element grandchild,
	 * mapping the grandchild's local name to its val attribute, or "" when that attribute is
	 * absent. Example: <Event><InstanceID val="0"><Volume val="30"/></InstanceID></Event> gives
	 * {Volume=30}; the same name under two children keeps the later value.
	 */
	protected static Map<String, String> parseChildValues(Element rootElement) {
		NodeList nl = rootElement.getChildNodes();
		Map<String, String> attributes = new HashMap<String, String>();
		String name;
		for (int i = 0; i < nl.getLength(); i++) {
			Node child = nl.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {

				NodeList nodes = child.getChildNodes();
				for (int j = 0; j < nodes.getLength(); j++) {
					Node grandchild = nodes.item(j);
					if (grandchild.getNodeType() == Node.ELEMENT_NODE) {
						name = localName(grandchild);
						String value = "";
						Node val = grandchild.getAttributes().getNamedItem("val");
						if (null != val) {
							value = val.getNodeValue();
						}
						attributes.put(name, value);
					}
				}
			}
		}
		return attributes;
	}

	/**
	 * Strips the prefix and its colon: "ns:Volume" with prefix "ns" gives substring(3), which is
	 * "Volume".
	 */
	protected static String localName(Node el) {
		String name = "";
		if (el.getPrefix() != null) {
			name = el.getNodeName().substring(el.getPrefix().length() + 1);
		} else {
			name = el.getNodeName();
		}
		return name;
	}

	public static Map<String, String> parseRenderingState(GENASubscription e) {
		String xmlContent = extractLastChange(e);
		if (xmlContent == null) {
			return null;
		}
		// Group 1 is the tag name, group 3 the action attribute when present, and group 4 the val
		// text. Because "." does not cross line breaks, the greedy groups end within the current
		// line. Example: <Volume channel="Master" val="30"/> yields key Volume and value 30.
		String patternStr = "<(Mute|Channel|Equaluzer|Volume|PresetNameList|Slave|network|SlaveMask|TimeStamp|DeviceName|GroupName|NextInvalid|BtPairState|BtPairDevAddr|PDALoginStatus)\\s+(channel=\"Master\"\\s+|action=\"(.*)\"\\s+|\\s)?val=\"(.*)\"/>";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(xmlContent);

		Map<String, String> result = new HashMap<String, String>();
		try {
			while (matcher.find()) {
				String key = matcher.group(1);
				String value = matcher.group(4);
				// NextInvalid is stored by this separate check because it has no branch in the
				// else-if chain below.
				if (key.equals("NextInvalid")) {
					result.put(key, value);
				}
				if (key.equals("Mute")) {
					result.put(key, value);
				} else if (key.equals("Channel")) {
					result.put(key, value);
				} else if (key.equals("Volume")) {
					result.put(key, value);
				} else if (key.equals("Equaluzer")) {
					result.put(key, value);
				} else if (key.equals("PresetNameList")) {
					result.put(key, value);
				} else if (key.equals("Slave")) {
					// For rm and add, the raw value is stored under slave_rm or slave_add. For
					// volumechange and channelchange, the value is split further.
					String actionStr = "";
					actionStr = matcher.group(3) == null ? "" : matcher.group(3);
					if (actionStr.equals("rm")) { // 从组中删除slave设备
						result.put("slave_rm", value);
					} else if (actionStr.equals("add")) { // 添加slave到组中
						result.put("slave_add", value);
					} else if (actionStr.equals("volumechange")) { // slave音量改变
						// Spaces are removed, then the UUID is read up to the first quote,
						// skipping a leading quote. Example: "u1"SlaveVolume="40"TimeStamp="9"
						// gives slaveUUID u1, volumechange 40 and volumechangeTimeStamp 9.
						value = value.replace(" ", "");
						String slaveUUID = "";
						String slaveVolume = "";
						String timeStamp;
						String substring = "\"";
						int mStart = 0, mEnd = 0;
						if (value.startsWith(substring)) {
							mStart = 1;
							mEnd = value.indexOf(substring, mStart);
							slaveUUID = value.substring(mStart, mEnd);
						} else {
							mEnd = value.indexOf(substring, 0);
							slaveUUID = value.substring(0, mEnd);
						}

						mStart = 0;
						mEnd = 0;
						mStart = value.indexOf(substring,
								value.indexOf("SlaveVolume"));
						mEnd = value.indexOf(substring, mStart + 1);
						slaveVolume = value.substring(mStart + 1, mEnd);
						mStart = value.indexOf(substring,
								value.indexOf("TimeStamp"));
						mEnd = value.indexOf(substring, mStart + 1);
						// A TimeStamp value with no closing quote runs to the end of the string.
						if (mEnd == -1) {
							timeStamp = value.substring(mStart + 1);
						} else {
							timeStamp = value.substring(mStart + 1, mEnd);
						}
						result.put("slaveUUID", slaveUUID);
						result.put(actionStr, slaveVolume);

						String timeStampKey = actionStr + "TimeStamp";
						result.put(timeStampKey, timeStamp);
					} else if (actionStr.equals("channelchange")) { // slave声道改变

						// Uses the same steps as volumechange but reads SlaveChannel, storing the
						// results under channelchange and channelchangeTimeStamp.
						value = value.replace(" ", "");
						String slaveUUID = "";
						String slaveChannel = "";
						String timeStamp;
						String substring = "\"";
						int mStart = 0, mEnd = 0;
						if (value.startsWith(substring)) {
							mStart = 1;
							mEnd = value.indexOf(substring, mStart);
							slaveUUID = value.substring(mStart, mEnd);
						} else {
							mEnd = value.indexOf(substring, 0);
							slaveUUID = value.substring(0, mEnd);
						}

						mStart = 0;
						mEnd = 0;
						mStart = value.indexOf(substring,
								value.indexOf("SlaveChannel"));
						mEnd = value.indexOf(substring, mStart + 1);
						slaveChannel = value.substring(mStart + 1, mEnd);

						mStart = value.indexOf(substring,
								value.indexOf("TimeStamp"));
						mEnd = value.indexOf(substring, mStart + 1);
						if (mEnd == -1) {
							timeStamp = value.substring(mStart + 1);
						} else {
							timeStamp = value.substring(mStart + 1, mEnd);
						}
						result.put("slaveUUID", slaveUUID);
						result.put(actionStr, slaveChannel);

						String timeStampKey = actionStr + "TimeStamp";
						result.put(timeStampKey, timeStamp);
					}
					// The Slave key always receives the value; for volumechange and channelchange
					// it is the space-stripped form.
					result.put(key, value);
				} else if (key.equals("network")) {
					String actionStr = "";
					actionStr = matcher.group(3) == null ? "" : matcher.group(3);
					if (actionStr.equals("disconnect")) { // 网络为断开状态
					} else if (actionStr.equals("connect")) { // 网络恢复正常或已重新连接上
					}
				} else if (key.equals("SlaveMask")) {
					result.put("SlaveMask", value);
				} else if (key.equals("DeviceName")) {
					result.put("DeviceName", value);
				} else if (key.equals("GroupName")) {
					result.put("GroupName", value);
				} else if (key.equals("BtPairState")) {
					result.put("BtPairState", value);
				} else if (key.equals("BtPairDevAddr")) {
					result.put("BtPairDevAddr", value);
				}else if (key.equals("PDALoginStatus")) {
					result.put("PDALoginStatus", value);
				}
			}
		} catch (Exception ex) {
			// A missing quote or label gives indexOf -1 and makes substring throw, so the whole
			// map is dropped and null is returned.
			ex.printStackTrace();
			return null;
		}

		return result;
	}

	public static Map<String, String> parsePlayInfo(GENASubscription e) {
		String xmlContent = extractLastChange(e);
		if (xmlContent == null) {
			return null;
		}

		// Each match maps the tag name to its val text. Entries for online and userinfo from
		// parseOnlineInfo are then merged into the same map.
		String patternStr = "\\s*<(CurretPlayListName|LoopMpde|CurrentIndex)\\s+val=\"(.*)\"/>";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(xmlContent);

		Map<String, String> result = new HashMap<String, String>();
		while (matcher.find()) {
			String key = matcher.group(1);
			String value = matcher.group(2);
			result.put(key, value);
		}

		Map<String, String> onlineInfo = parseOnlineInfo(xmlContent);
		result.putAll(onlineInfo);

		return result;
	}

	private static Map<String, String> parseOnlineInfo(String xmlContent) {
		Map<String, String> result = new HashMap<String, String>();
		String patternStr = "\\s*<(online|userinfo)\\s+val=\"(.*)\"/>";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(xmlContent);
		String key;
		while (matcher.find()) {
			key = matcher.group(1);
			result.put(key, matcher.group(2));
		}

		return result;
	}

	private static String extractLastChange(GENASubscription e) {
		if (e == null) {
			return null;
		}
		Map values = e.getCurrentValues();
		String str = null;
		// Without a LastChange entry, str stays null and the method returns null.
		if (values.containsKey("LastChange")) {
			StateVariableValue lastChange = (StateVariableValue) values.get("LastChange");
			str = lastChange.getValue().toString();

			// Cuts the CurrentTrackMetaData element at its last "> before the next '<' and closes
			// it as "/>. Example: <CurrentTrackMetaData val="x"><Next val="1"/> becomes
			// <CurrentTrackMetaData val="x"/><Next val="1"/>.
			if (str.contains("<CurrentTrackMetaData")) {
				String key = "<CurrentTrackMetaData val=\"";
				int start = str.indexOf(key);
				if (start >= 0) {
					StringBuffer sb = new StringBuffer();
					sb.append(str.substring(0, start));
					int end = str.indexOf("<", start + 1);
					if (end > 0) {
						String meta = str.substring(start, end);
						int last = meta.lastIndexOf("\">");
						if (last >= 0) {
							sb.append(meta.substring(0, last) + "\"/>"
									+ str.substring(end));
							str = sb.toString();
						}
					}
				}
			}
		}
		if (str != null) {
			// One element per line keeps the greedy (.*) groups in the regexes from spanning
			// several elements.
			str = str.replaceAll("/><", "/>\r\n<");
		}
		return str;
	}
}
