/*
 * Stand-in for the UPnP library's action callback. run() posts the invocation's action as a SOAP 1.1
 * request to the service's control URL. An accepted action (HTTP 200) fills the invocation's output
 * arguments and goes to success(invocation); a refused one (a SOAP fault with its UPnPError) or a failed
 * exchange goes to failure(invocation, operation, defaultMsg).
 */
package org.teleal.cling.controlpoint;

import org.teleal.cling.model.action.ActionArgumentValue;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public abstract class ActionCallback implements Runnable {
    protected final ActionInvocation invocation;

    protected ActionCallback(ActionInvocation invocation) {
        this.invocation = invocation;
    }

    /** The device accepted the action; its output arguments are in invocation.getOutputMap(). */
    public abstract void success(ActionInvocation invocation);

    /** The device refused the action, or the exchange failed (operation is null then). */
    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);

    @Override
    public void run() {
        UpnpResponse operation = null;
        String failure = null;
        try {
            Service service = invocation.getService();
            HttpURLConnection connection = (HttpURLConnection) new URL(service.getControlURL()).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            connection.setRequestProperty("SOAPACTION",
                    "\"" + service.getServiceType() + "#" + invocation.getActionName() + "\"");
            OutputStream out = connection.getOutputStream();
            out.write(envelope(service).getBytes(StandardCharsets.UTF_8));
            out.close();
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String message = connection.getResponseMessage();
            Element body = bodyOf(read(in));
            connection.disconnect();
            if (status == 200) {
                Element response = firstElement(body);
                if (response != null) {
                    NodeList arguments = response.getChildNodes();
                    for (int i = 0; i < arguments.getLength(); i++) {
                        Node argument = arguments.item(i);
                        if (argument.getNodeType() == Node.ELEMENT_NODE) {
                            invocation.getOutputMap().put(argument.getLocalName(),
                                    new ActionArgumentValue(argument.getTextContent()));
                        }
                    }
                }
            } else {
                operation = new UpnpResponse(status, message);
                failure = "Error: " + text(body, "errorDescription") + " (" + text(body, "errorCode") + ")";
            }
        } catch (Exception e) {
            failure = "Error: " + e;
        }
        // outside the try, so an exception in the caller's success handler is not reported as a failure
        if (failure == null) {
            success(invocation);
        } else {
            failure(invocation, operation, failure);
        }
    }

    private String envelope(Service service) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"")
                .append(" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>")
                .append("<u:").append(invocation.getActionName())
                .append(" xmlns:u=\"").append(service.getServiceType()).append("\">");
        for (Map.Entry<String, String> argument : invocation.getInput().entrySet()) {
            sb.append('<').append(argument.getKey()).append('>').append(escape(argument.getValue()))
                    .append("</").append(argument.getKey()).append('>');
        }
        sb.append("</u:").append(invocation.getActionName()).append("></s:Body></s:Envelope>");
        return sb.toString();
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
        }
        return bytes.toString("UTF-8");
    }

    private static Element bodyOf(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        NodeList bodies = doc.getElementsByTagNameNS("*", "Body");
        return bodies.getLength() > 0 ? (Element) bodies.item(0) : doc.getDocumentElement();
    }

    private static Element firstElement(Element parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) child;
            }
        }
        return null;
    }

    private static String text(Element parent, String localName) {
        NodeList found = parent.getElementsByTagNameNS("*", localName);
        return found.getLength() > 0 ? found.item(0).getTextContent() : "";
    }
}
