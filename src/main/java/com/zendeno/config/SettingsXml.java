/*
 * Turns a settings bean into an XML string and back with the java.beans encoder and decoder. Both
 * directions install a SettingsErrors listener and check it once the work is done, turning the
 * first problem it recorded into an exception. Writing also registers EnumSetDelegate so that enum
 * sets can be encoded.
 */
package com.zendeno.config;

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
 */
class SettingsXml {

    /**
     * Encodes into memory as UTF-8 with an XML declaration; close flushes the pending output, so
     * the error check and toString come after it.
     */
    static String write(Object bean) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLEncoder encoder = new XMLEncoder(out, "UTF-8", true, 0);
        SettingsErrors errors = new SettingsErrors();
        encoder.setExceptionListener(errors);
        // The encoder looks delegates up by the exact runtime class, and EnumSet itself is
        // abstract, so the delegate is registered for the class of a real enum set.
        encoder.setPersistenceDelegate(EnumSet.noneOf(Thread.State.class).getClass(), new EnumSetDelegate());
        encoder.writeObject(bean);
        encoder.close();
        // Any recorded error fails the whole write instead of returning partial XML.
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
     * @throws IOException if the text is not settings XML
     */
    static Object read(String xml) throws IOException {
        byte[] bytes = xml.getBytes("UTF-8");
        SettingsErrors errors = new SettingsErrors();
        XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(bytes), null, errors);
        try {
            // readObject throws ArrayIndexOutOfBoundsException when the stream holds no object,
            // such as a document with only the root element; the catch below reports that as empty
            // settings.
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

    /**
     * Remembers the first error of the encoder or decoder, which would otherwise only print it.
     */
    static class SettingsErrors implements ExceptionListener {
        Exception error;

        public void exceptionThrown(Exception e) {
            // Later exceptions are dropped, so the reported error is the earliest one.
            if (error == null) {
                error = e;
            }
        }
    }

    /**
     * Writes an enum set as <code>EnumSet.noneOf(type)</code> followed by its elements.
     */
    static class EnumSetDelegate extends PersistenceDelegate {

        protected Expression instantiate(Object oldInstance, Encoder out) {
            EnumSet set = (EnumSet) oldInstance;
            // An empty set has no element to read the type from, so its complement, which holds
            // every constant, is used; for an empty set of Thread.State the complement starts with
            // NEW, giving Thread.State.
            EnumSet someElements = set.isEmpty() ? EnumSet.complementOf(set) : set;
            // getDeclaringClass gives the enum type even for constants with their own bodies.
            Class type = ((Enum) someElements.iterator().next()).getDeclaringClass();
            return new Expression(oldInstance, EnumSet.class, "noneOf", new Object[]{type});
        }

        protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out) {
            for (Iterator it = ((EnumSet) oldInstance).iterator(); it.hasNext(); ) {
                // Each element becomes an add call that the decoder replays on the empty set built
                // by instantiate.
                out.writeStatement(new Statement(oldInstance, "add", new Object[]{it.next()}));
            }
        }
    }
}
