/*
 * Builds a SMIL document for a multimedia message and hands it out through dynamic proxies that
 * implement the SMIL interfaces. getDocument looks for the SMIL part, reads its bytes either
 * inline or through the content resolver, and parses them; on failure or absence, createDefault
 * builds a smil/body tree instead. The tree is then cleaned, given a body if it lacks one, and
 * wrapped. From then on every value a proxy returns is wrapped again, and every proxy passed back
 * in as an argument is unwrapped to its DOM node. Callers therefore only see proxies, while the
 * DOM only sees its own nodes.
 */
package com.android.DomParser.dom.model;

import android.content.Context;
import android.util.Log;

import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPart;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.smil.SMILDocument;
import org.w3c.dom.smil.SMILElement;
import org.w3c.dom.smil.SMILMediaElement;
import org.w3c.dom.smil.SMILParElement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import java.io.StringReader;

/**
 * Gives the SMIL presentation of a multimedia message. The message's application/smil part is
 * parsed; a message without one gets a presentation of one slide per part. Elements are seen
 * through the SMIL interfaces: par elements as SMILParElement, text, img, video, audio and ref as
 * SMILMediaElement. White space and comments between elements are dropped, so the body's children
 * are the slides.
 */
public class SmilHelper {
    private static final String TAG = "SmilHelper";
    private static final String CONTENT_TYPE_SMIL = "application/smil";

    /**
     * A parse error is only logged, and missing SMIL data makes parse return null; both fall back
     * to the default presentation. Only a failure to build that default throws, as
     * IllegalStateException.
     */
    public static SMILDocument getDocument(PduBody pb, Context context) {
        Document document = null;
        PduPart smilPart = findSmilPart(pb);
        if (smilPart != null) {
            try {
                document = parse(readPart(smilPart, context));
            } catch (Exception e) {
                Log.e(TAG, "Failed to parse the SMIL part, a default presentation is used", e);
            }
        }
        if (document == null) {
            try {
                document = createDefault(pb);
            } catch (Exception e) {
                throw new IllegalStateException("Cannot build a SMIL document", e);
            }
        }
        // Cleaning happens before wrapping, so the slide list seen through the proxies is the
        // stripped tree. A body is appended to the root element when none exists, so getBody on
        // the result always finds one.
        clean(document.getDocumentElement());
        if (getBodyElement(document) == null) {
            document.getDocumentElement().appendChild(document.createElement("body"));
        }
        return (SMILDocument) wrap(document);
    }

    private static PduPart findSmilPart(PduBody pb) {
        if (pb == null) {
            return null;
        }
        for (int i = 0; i < pb.getPartsNum(); i++) {
            PduPart part = pb.getPart(i);
            byte[] type = part.getContentType();
            // The type bytes are decoded with the platform charset and compared ignoring case, and
            // the first matching part wins, so any later SMIL part is ignored.
            if (type != null && CONTENT_TYPE_SMIL.equalsIgnoreCase(new String(type))) {
                return part;
            }
        }
        return null;
    }

    private static byte[] readPart(PduPart part, Context context) throws IOException {
        byte[] data = part.getData();
        // Inline data takes precedence over the URI. With no URI or no context, the null data goes
        // back to getDocument, and parse turns it into a null document.
        if (data != null || part.getDataUri() == null || context == null) {
            return data;
        }
        InputStream in = context.getContentResolver().openInputStream(part.getDataUri());
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4096-byte blocks until read returns -1 at end of stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed even when a read throws.
            in.close();
        }
    }

    private static Document parse(byte[] data) throws Exception {
        if (data == null) {
            return null;
        }
        // A DOCTYPE stays allowed (SMIL often names the W3C DTD), but no external entity or DTD is
        // read: each resolves to nothing.
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        return builder.parse(new ByteArrayInputStream(data));
    }

    /**
     * One slide per part, each with the media element its content type calls for.
     */
    private static Document createDefault(PduBody pb) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element smil = document.createElement("smil");
        document.appendChild(smil);
        Element body = document.createElement("body");
        smil.appendChild(body);
        if (pb == null) {
            return document;
        }
        for (int i = 0; i < pb.getPartsNum(); i++) {
            PduPart part = pb.getPart(i);
            byte[] type = part.getContentType();
            // Locale.ROOT keeps lowercasing the same on every device, so "IMAGE/JPEG" becomes
            // "image/jpeg" and maps to img. A part with no type becomes "" and maps to ref.
            String contentType = type == null ? "" : new String(type).toLowerCase(Locale.ROOT);
            String tag;
            if (contentType.startsWith("text/")) {
                tag = "text";
            } else if (contentType.startsWith("image/")) {
                tag = "img";
            } else if (contentType.startsWith("video/")) {
                tag = "video";
            } else if (contentType.startsWith("audio/")) {
                tag = "audio";
            } else {
                tag = "ref";
            }
            Element par = document.createElement("par");
            Element media = document.createElement(tag);
            // The first non-empty value among content location, name, filename and content id
            // becomes src. When all are empty, no src attribute is set.
            String src = firstOf(part.getContentLocation(), part.getName(), part.getFilename(), part.getContentId());
            if (src != null) {
                media.setAttribute("src", src);
            }
            par.appendChild(media);
            body.appendChild(par);
        }
        return document;
    }

    private static String firstOf(byte[]... values) {
        for (byte[] value : values) {
            if (value != null && value.length > 0) {
                return new String(value);
            }
        }
        return null;
    }

    /**
     * Walks depth-first, descending only into elements.
     */
    private static void clean(Node node) {
        Node child = node.getFirstChild();
        while (child != null) {
            // The next sibling is taken before any removal, because a removed node is detached and
            // its own sibling link would no longer lead through this list.
            Node next = child.getNextSibling();
            short type = child.getNodeType();
            if (type == Node.COMMENT_NODE
                    || (type == Node.TEXT_NODE && child.getNodeValue().trim().length() == 0)) {
                node.removeChild(child);
            } else if (type == Node.ELEMENT_NODE) {
                clean(child);
            }
            child = next;
        }
    }

    private static Element getBodyElement(Document document) {
        NodeList bodies = document.getElementsByTagName("body");
        // The search covers the whole tree, so a body at any depth counts and the first one in
        // document order is used.
        return bodies.getLength() > 0 ? (Element) bodies.item(0) : null;
    }

    /**
     * Proxies are returned as they are, so nothing is wrapped twice. Values that are neither a
     * Document, an Element nor a standalone NodeList, such as strings or text nodes, are returned
     * unwrapped. Each call makes a new proxy, so two proxies for one node are not identical;
     * equality is handled in Handler.
     */
    private static Object wrap(Object value) {
        if (value == null || Proxy.isProxyClass(value.getClass())) {
            return value;
        }
        Class<?> type;
        if (value instanceof Document) {
            type = SMILDocument.class;
        } else if (value instanceof Element) {
            String tag = ((Element) value).getTagName();
            if ("par".equals(tag)) {
                type = SMILParElement.class;
            } else if ("text".equals(tag) || "img".equals(tag) || "video".equals(tag)
                    || "audio".equals(tag) || "ref".equals(tag)) {
                type = SMILMediaElement.class;
            } else {
                type = SMILElement.class;
            }
        } else if (value instanceof NodeList && !(value instanceof Node)) {
            type = NodeList.class;
        } else {
            return value;
        }
        // A DOM whose nodes are their own child lists keeps that: the proxy is a NodeList too.
        return Proxy.newProxyInstance(SmilHelper.class.getClassLoader(),
                value instanceof NodeList && type != NodeList.class
                        ? new Class<?>[] { type, NodeList.class } : new Class<?>[] { type },
                new Handler(value));
    }

    /**
     * getBody and getSrc are answered here because the DOM node does not implement the SMIL
     * interface. Invoking such a method reflectively on it would throw IllegalArgumentException.
     */
    private static final class Handler implements InvocationHandler {
        private final Object mTarget;

        Handler(Object target) {
            mTarget = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            if ("getBody".equals(name) && args == null) {
                return wrap(getBodyElement((Document) mTarget));
            }
            if ("getSrc".equals(name) && args == null) {
                return ((Element) mTarget).getAttribute("src");
            }
            // Equality compares the underlying nodes, so two proxies of one element are equal.
            // hashCode and toString have no arguments and go on to the target, so hashCode agrees
            // with equals.
            if ("equals".equals(name) && args != null && args.length == 1) {
                Object other = args[0];
                if (other != null && Proxy.isProxyClass(other.getClass())
                        && Proxy.getInvocationHandler(other) instanceof Handler) {
                    other = ((Handler) Proxy.getInvocationHandler(other)).mTarget;
                }
                return mTarget.equals(other);
            }
            // Proxy arguments are replaced in place by their nodes, so DOM methods such as
            // appendChild or insertBefore receive the DOM's own objects.
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    if (args[i] != null && Proxy.isProxyClass(args[i].getClass())
                            && Proxy.getInvocationHandler(args[i]) instanceof Handler) {
                        args[i] = ((Handler) Proxy.getInvocationHandler(args[i])).mTarget;
                    }
                }
            }
            try {
                // The result is wrapped, so children, parents and child lists come back as SMIL
                // proxies. The cause of InvocationTargetException is rethrown, so callers see the
                // DOM's own exception, such as a DOMException.
                return wrap(method.invoke(mTarget, args));
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }
}
