package com.velnenor.runtimeskinning.configactivity.parser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Moves an XmlPullParser through skin manifests and reads their attributes.
 */
class ParserUtil {

    /**
     * Moves to the next start tag named {@code name}, at any depth.
     *
     * @return false when the document ends first.
     */
    static boolean startAtElement(XmlPullParser parser, String name)
            throws XmlPullParserException, IOException {
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG && name.equals(parser.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves to the next start tag named {@code name} at exactly {@code depth}.
     *
     * @return false when the element enclosing that depth or the document ends first.
     */
    static boolean findTag(XmlPullParser parser, String name, int depth)
            throws XmlPullParserException, IOException {
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.END_TAG && parser.getDepth() < depth) {
                return false;
            }
            if (type == XmlPullParser.START_TAG && parser.getDepth() == depth
                    && name.equals(parser.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the attribute's value, or null when it is absent.
     */
    static Boolean parseBoolean(XmlPullParser parser, String attrName) {
        String value = parser.getAttributeValue(null, attrName);
        return value != null ? Boolean.parseBoolean(value) : null;
    }

    /**
     * @return the attribute's value, or null when it is absent.
     * @throws NumberFormatException when the value is not an integer.
     */
    static Integer parseInteger(XmlPullParser parser, String attrName) {
        String value = parser.getAttributeValue(null, attrName);
        return value != null ? Integer.parseInt(value) : null;
    }

    /**
     * Stops on the end tag of the current element.
     */
    static void skipCurrentTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        int outerDepth = parser.getDepth();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
        }
    }
}
