/*
 * Parses HTML with android's Html.fromHtml while letting a caller's handler see every element and
 * its attributes first. It prefixes an invented empty tag; android passes that unknown tag, with
 * the XMLReader, to AttributeTagHandler.handleTag. The handler then swaps itself in as the
 * reader's ContentHandler and keeps android's converter as its delegate. From then on each start
 * and end element goes to the caller first, and to android only if the caller doesn't claim it.
 * Every other SAX event passes straight through.
 */
package app.util;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Html.fromHtml with a tag handler that also sees each tag's attributes (android's own TagHandler does not),
 * e.g. for {@code <font size="20">}. Tags the handler doesn't claim are styled by android as usual.
 */
public class HtmlHelper {

    /**
     * The swap depends on this tag reaching handleTag, which android does only for tags it doesn't
     * know.
     */
    private static final String INJECT_TAG = "app_html_helper_inject";

    public interface TagHandler {
        /**
         * @return true when the tag was fully handled here, false to let android style it as well
         */
        boolean handleTag(boolean open, String tag, Editable output, Attributes attributes);
    }

    public static Spanned fromHtml(String html, TagHandler handler) {
        // Placed at the very start so the swap happens before any real element is parsed; a null
        // html becomes only the injected tag and yields empty text.
        String source = "<" + INJECT_TAG + "/>" + (html == null ? "" : html);
        return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, null, new AttributeTagHandler(handler));
    }

    /** The value of the named attribute, or null. */
    public static String getAttributeValue(Attributes attributes, String name) {
        if (attributes == null || name == null) {
            return null;
        }
        for (int i = 0; i < attributes.getLength(); i++) {
            // Matches the local or qualified name ignoring case, so size and SIZE both hit; the
            // first match wins.
            if (name.equalsIgnoreCase(attributes.getLocalName(i)) || name.equalsIgnoreCase(attributes.getQName(i))) {
                return attributes.getValue(i);
            }
        }
        return null;
    }

    /**
     * On the injected first tag it puts itself between the parser and android's converter, so that every
     * element reaches the handler with its attributes before (unless claimed) android's converter.
     */
    private static class AttributeTagHandler implements Html.TagHandler, ContentHandler {

        private final TagHandler handler;
        /**
         * Android's own content handler. It is null until the injected tag is seen, and every
         * forwarding method below relies on it being set.
         */
        private ContentHandler wrapped;
        /**
         * The Editable android builds the result in; it is captured at swap time and passed to the
         * caller on each tag.
         */
        private Editable output;

        AttributeTagHandler(TagHandler handler) {
            this.handler = handler;
        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            // After the swap, unknown tags still reach here through android's converter, and the
            // wrapped check turns those calls into no-ops.
            if (wrapped == null && opening && INJECT_TAG.equalsIgnoreCase(tag)) {
                this.output = output;
                wrapped = xmlReader.getContentHandler();
                xmlReader.setContentHandler(this);
            }
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            if (handler == null || !handler.handleTag(true, localName, output, atts)) {
                // Unclaimed elements go on to android, which styles the tags it knows and sends
                // unknown ones back to handleTag above.
                wrapped.startElement(uri, localName, qName, atts);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // SAX end events carry no attributes, so the handler gets null for them. The injected
            // tag's own end arrives here after the swap, so the caller also sees it close.
            if (handler == null || !handler.handleTag(false, localName, output, null)) {
                wrapped.endElement(uri, localName, qName);
            }
        }

        @Override
        public void setDocumentLocator(Locator locator) {
            // This and the methods below forward unchanged, so android keeps building the text
            // exactly as it would without the swap.
            wrapped.setDocumentLocator(locator);
        }

        @Override
        public void startDocument() throws SAXException {
            wrapped.startDocument();
        }

        @Override
        public void endDocument() throws SAXException {
            wrapped.endDocument();
        }

        @Override
        public void startPrefixMapping(String prefix, String uri) throws SAXException {
            wrapped.startPrefixMapping(prefix, uri);
        }

        @Override
        public void endPrefixMapping(String prefix) throws SAXException {
            wrapped.endPrefixMapping(prefix);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            wrapped.characters(ch, start, length);
        }

        @Override
        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
            wrapped.ignorableWhitespace(ch, start, length);
        }

        @Override
        public void processingInstruction(String target, String data) throws SAXException {
            wrapped.processingInstruction(target, data);
        }

        @Override
        public void skippedEntity(String name) throws SAXException {
            wrapped.skippedEntity(name);
        }
    }
}
