package com.zendeno.config;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import javax.xml.parsers.SAXParserFactory;
import java.beans.Encoder;
import java.beans.ExceptionListener;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.Statement;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.EnumSet;
import java.util.Iterator;

/**
 * Writes settings beans as XML with {@link XMLEncoder} and reads them back.
 * <p>
 * Settings are also read from files the user imports and from profiled JVMs, so before decoding,
 * the XML may only name the settings classes and the collections they use, only call the methods
 * the encoder writes (getters and the collection methods), and have no document type.
 */
class SettingsXml {

    private static final String[] ALLOWED_CLASSES = {
            "java.beans.XMLDecoder", "java.lang.Enum", "java.lang.String", "java.util.ArrayList",
            "java.util.HashMap", "java.util.HashSet", "java.util.EnumSet",
    };
    private static final String[] ALLOWED_PACKAGES = {
            "com.zendeno.config.", "com.zendeno.common.License", "com.zendeno.common.settings.",
            "com.zendeno.settings.", "com.zendeno.model.tree.", "com.zendeno.core.settings.",
            "com.zendeno.core.config.", "com.welneria.framework.platform.Appearance",
    };
    private static final String[] ALLOWED_METHODS = {"add", "put", "valueOf", "noneOf"};

    static String write(Object bean) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLEncoder encoder = new XMLEncoder(out, "UTF-8", true, 0);
        SettingsErrors errors = new SettingsErrors();
        encoder.setExceptionListener(errors);
        encoder.setPersistenceDelegate(EnumSet.noneOf(Thread.State.class).getClass(), new EnumSetDelegate());
        encoder.writeObject(bean);
        encoder.close();
        if (errors.error != null) {
            throw new IllegalStateException("Settings cannot be written", errors.error);
        }
        try {
            return out.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @throws IOException if the text is not settings XML or names anything else
     */
    static Object read(String xml) throws IOException {
        byte[] bytes = xml.getBytes("UTF-8");
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.newSAXParser().parse(new ByteArrayInputStream(bytes), new SettingsXmlCheck());
        } catch (SAXException e) {
            throw new IOException("Not a settings file: " + e.getMessage());
        } catch (javax.xml.parsers.ParserConfigurationException e) {
            throw new IOException(e.getMessage());
        }
        SettingsErrors errors = new SettingsErrors();
        XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(bytes), null, errors);
        try {
            Object result = decoder.readObject();
            if (errors.error != null) {
                throw new IOException("Invalid settings: " + errors.error);
            }
            return result;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IOException("The settings are empty");
        } finally {
            decoder.close();
        }
    }

    static void checkClass(String name) throws SAXException {
        for (int i = 0; i < ALLOWED_CLASSES.length; i++) {
            if (ALLOWED_CLASSES[i].equals(name)) {
                return;
            }
        }
        for (int i = 0; i < ALLOWED_PACKAGES.length; i++) {
            if (name.startsWith(ALLOWED_PACKAGES[i])) {
                return;
            }
        }
        throw new SAXException("class " + name + " is not allowed in settings");
    }

    static void checkMethod(String name) throws SAXException {
        // the encoder also reads properties through their getters to refer to a value twice
        if (name.startsWith("get") || name.startsWith("is")) {
            return;
        }
        for (int i = 0; i < ALLOWED_METHODS.length; i++) {
            if (ALLOWED_METHODS[i].equals(name)) {
                return;
            }
        }
        throw new SAXException("method " + name + " is not allowed in settings");
    }

    /**
     * Remembers the first error of the encoder or decoder, which would otherwise only print it.
     */
    static class SettingsErrors implements ExceptionListener {
        Exception error;

        public void exceptionThrown(Exception e) {
            if (error == null) {
                error = e;
            }
        }
    }

    /**
     * Checks the classes and methods the XML names before it is decoded.
     */
    static class SettingsXmlCheck extends DefaultHandler {
        private StringBuilder className;

        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            if (attributes.getValue("class") != null) {
                checkClass(attributes.getValue("class"));
            }
            if (attributes.getValue("method") != null) {
                checkMethod(attributes.getValue("method"));
            }
            if (qName.equals("method")) {
                checkMethod(String.valueOf(attributes.getValue("name")));
            }
            if (attributes.getValue("field") != null || qName.equals("field")) {
                throw new SAXException("fields are not allowed in settings");
            }
            className = qName.equals("class") ? new StringBuilder() : null;
        }

        public void characters(char[] ch, int start, int length) {
            if (className != null) {
                className.append(ch, start, length);
            }
        }

        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (qName.equals("class")) {
                checkClass(className.toString().trim());
                className = null;
            }
        }
    }

    /**
     * Writes an enum set as <code>EnumSet.noneOf(type)</code> followed by its elements.
     */
    static class EnumSetDelegate extends PersistenceDelegate {

        protected Expression instantiate(Object oldInstance, Encoder out) {
            EnumSet set = (EnumSet) oldInstance;
            EnumSet someElements = set.isEmpty() ? EnumSet.complementOf(set) : set;
            Class type = ((Enum) someElements.iterator().next()).getDeclaringClass();
            return new Expression(oldInstance, EnumSet.class, "noneOf", new Object[]{type});
        }

        protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out) {
            for (Iterator it = ((EnumSet) oldInstance).iterator(); it.hasNext(); ) {
                out.writeStatement(new Statement(oldInstance, "add", new Object[]{it.next()}));
            }
        }
    }
}
