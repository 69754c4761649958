/*
 * Reads one XML document from a StringReader with a single XmlPullParser pass, all inside the
 * XmlParser constructor. It stores top-level strings, lists and maps, plus objects of the nested
 * classes CompanionAdParser and Creative; Creative in turn builds IconParser and AdParamsParser,
 * the last reading JSON text. Every handler shares the one parser cursor and is entered on a start
 * tag. Each of its loops stops at the first END_TAG it meets, so every branch must leave the
 * cursor on the end tag of the element it consumed. The root's first child decides the outcome: an
 * error element throws VastException, any other unexpected name throws InvalidVastXML, and
 * otherwise that child's elements are read. Every tag, attribute, map key and log text is rebuilt
 * at run time from a byte table, and results are read back through getters that mostly return null
 * or 0 for whatever the document lacked.
 */
package com.zalberia.iczpekerl311036;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * An instance is complete once its constructor returns; nothing here sets fields afterwards, so
 * each object reflects one parse of one document. The inner classes CompanionAdParser, IconParser
 * and Creative are non-static, so they are built through this instance and can read its fields, as
 * Creative.getId does with adId.
 */
final class XmlParser {
    /**
     * Passed as the namespace argument to every require and getAttributeValue call in all classes
     * here; being static, one value serves every instance and every nested parser.
     */
    private static String namespace;

    /**
     * All parsing happens here and the reader is consumed. A failure surfaces as an exception and
     * leaves no object: XmlPullParserException for malformed or unexpected markup, the two
     * IOException subclasses below, and anything Creative lets through, such as JSONException from
     * AdParamsParser, since this constructor catches nothing.
     */
    public XmlParser(StringReader reader) throws VastException,
            InvalidVastXML, XmlPullParserException, Exception {
        Logger.debug(decodeString(decodeSeed | 0xb0, encodedStrings[233], encodedStrings[180]));
        // Created before any tag is read, so getCompanionAds never returns null on a constructed
        // instance, even when the document has no companion entries.
        companionAds = new HashMap<String, Object>();
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // With namespace awareness on, getName returns the local name without any prefix, and
        // attributes are looked up by namespace plus local name.
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        // Switches one parser feature off. Features must be set before the first next or nextTag
        // call, which is why this comes before setInput and the first nextTag.
        parser.setFeature(decodeString(236, encodedStrings[258], encodedStrings[265]), false);
        parser.setInput(reader);
        // nextTag skips whitespace text to reach the root start tag and throws if it meets
        // anything other than a tag first.
        parser.nextTag();

        // require throws XmlPullParserException unless the cursor is on the start tag of the
        // expected root name, so a document with another root fails before version is read.
        parser.require(XmlPullParser.START_TAG, namespace, decodeString(213, encodedStrings[103], encodedStrings[21]));

        // Read while still on the root start tag, because attributes are only available there;
        // null when the attribute is absent.
        version = parser.getAttributeValue(namespace, decodeString(-encodedStrings[318], encodedStrings[154], encodedStrings[94]));
        Logger.debug(decodeString(324, encodedStrings[103], encodedStrings[3]) + version);

        // Moves to the root's first child element. Only that child is examined; the constructor
        // returns once that child's loop ends, so any later siblings are never read.
        parser.nextTag();

        String tagName = parser.getName();
        // The same decoded name that the loop below stores into errorMessage. Here, as the root's
        // first child, it aborts parsing: its code attribute and text are read and logged, then
        // turned into a VastException.
        if (tagName.equals(decodeString(375, encodedStrings[0], encodedStrings[8]))) {

            String code = parser.getAttributeValue(namespace, decodeString(122, -encodedStrings[49], encodedStrings[25]));
            String message = readText(parser);
            log(decodeString(341, -encodedStrings[264], encodedStrings[67]) + code + decodeString(361, encodedStrings[32], encodedStrings[67]) + message);

            // message is the element text and code the raw attribute string; VastException parses
            // the code itself, so a missing or non-numeric code still produces an exception, with
            // getCode returning 0.
            throw new VastException(message, code);
        }

        // Any first child other than the expected element is rejected, so only documents whose
        // first child has this name reach the field loop.
        if (!tagName.equals(decodeString(133, 33, encodedStrings[32]))) {
            throw new InvalidVastXML(decodeString(encodedStrings[138], encodedStrings[220], encodedStrings[7]));
        }

        log(decodeString(177, encodedStrings[220], encodedStrings[10]));
        // Taken from the start tag before the loop moves the cursor. Creative.getId returns this
        // value, so it has to be set before any Creative is built in the loop.
        adId = parser.getAttributeValue(namespace, decodeString(-encodedStrings[253], encodedStrings[246] - 1, encodedStrings[32]));

        // Walks the children of the first child. next() returns END_TAG for this element's own end
        // tag only while every branch below leaves the cursor on its child's end tag. Text and
        // whitespace events are skipped by the START_TAG check.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            // An empty tag such as <Name/> is still reported as START_TAG followed by END_TAG.
            // nextTag steps onto that END_TAG, so the child is consumed without reading text.
            // isEmptyElementTag only gives an answer while the cursor is on the start tag.
            if (parser.isEmptyElementTag()) {
                log(decodeString(216, encodedStrings[0], encodedStrings[39]) + name);
                parser.nextTag();
                continue;
            }
            // A nested error element is stored, not thrown, unlike the first-child check above.
            if (name.equals(decodeString(375, encodedStrings[0], encodedStrings[8]))) {
                errorMessage = readText(parser);
                log(decodeString(299, 33, encodedStrings[56]) + errorMessage);
            } else if (name.equals(decodeString(348, encodedStrings[138] - 1, encodedStrings[67]))) {
                // The attribute is read before readText because readText moves the cursor off the
                // start tag; the decoded attribute name is the same one read as version on the
                // root.
                adSystemName = parser
                        .getAttributeValue(namespace, decodeString(-encodedStrings[318], encodedStrings[154], encodedStrings[94]));
                // A later element with this name overwrites both adSystemName and adSystemValue.
                adSystemValue = readText(parser);

                log(decodeString(308, encodedStrings[138] - 1, encodedStrings[28]) + adSystemName + decodeString(368, encodedStrings[3], encodedStrings[67]) + adSystemValue);
            } else if (name.equals(decodeString(decodeSeed | 0x72, (decodeSeed | 0x72) & 0xa1, encodedStrings[94]))) {
                description = readText(parser);
                log(decodeString(104, encodedStrings[138] - 1, encodedStrings[56]) + description);
            } else if (name.equals(decodeString(134, encodedStrings[4], encodedStrings[39]))) {
                title = readText(parser);
                log(decodeString(144, encodedStrings[4], encodedStrings[25]) + title);
            } else if (name.equals(decodeString(161, 33, encodedStrings[56]))) {
                advertiser = readText(parser);
                log(decodeString(encodedStrings[32], encodedStrings[32] | 0x21, encodedStrings[7]) + advertiser);
            } else if (name.equals(decodeString(-encodedStrings[102], -encodedStrings[264], encodedStrings[25]))) {
                survey = readText(parser);
                log(decodeString(decodeSeed | 0x50, -encodedStrings[264], encodedStrings[121]) + survey);
            } else if (name.equals(decodeString(355, encodedStrings[233], encodedStrings[94]))) {
                // A new map is built for each matching element and replaces the previous one, so
                // when several appear, only the last one's two attributes and text remain.
                extensionMap = new HashMap<String, String>();
                String attrType = parser.getAttributeValue(namespace, decodeString(-encodedStrings[90], -encodedStrings[33], encodedStrings[8]));
                String attrPlatform = parser.getAttributeValue(namespace, decodeString(170, -encodedStrings[44], encodedStrings[67]));
                String text = readText(parser);
                // The keys reuse the decoded attribute and element names, so callers look entries
                // up by the same strings that were read. A missing attribute is stored as a null
                // value, which HashMap allows.
                extensionMap.put(decodeString(-encodedStrings[90], -encodedStrings[33], encodedStrings[8]), attrType);
                extensionMap.put(decodeString(170, -encodedStrings[44], encodedStrings[67]), attrPlatform);
                extensionMap.put(decodeString(355, encodedStrings[233], encodedStrings[94]), text);
                log(decodeString(encodedStrings[58] + 1, -encodedStrings[33], encodedStrings[94]) + attrType + decodeString(293, encodedStrings[3], encodedStrings[94]) + attrPlatform + decodeString(encodedStrings[225], encodedStrings[3], encodedStrings[31]) + text);
            } else if (name.equals(decodeString(-encodedStrings[44], encodedStrings[220], encodedStrings[56]))) {
                // The list is created on the first match and then gains one map per element in
                // document order, so repeated entries are kept.
                if (impressionList == null) {
                    impressionList = new ArrayList<HashMap<String, String>>();
                }
                HashMap<String, String> impressionMap = new HashMap<String, String>();
                // This attribute has the same decoded name as the one that gives adId, and it is
                // read before readText leaves the start tag.
                String attrType = parser.getAttributeValue(namespace, decodeString(-encodedStrings[253], encodedStrings[246] - 1, encodedStrings[32]));
                String text = readText(parser);
                impressionMap.put(decodeString(-encodedStrings[253], encodedStrings[246] - 1, encodedStrings[32]), attrType);
                impressionMap.put(decodeString(-encodedStrings[44], encodedStrings[220], encodedStrings[56]), text);
                impressionList.add(impressionMap);
                log(decodeString(encodedStrings[128], encodedStrings[220], decodeSeed) + attrType + decodeString(149, encodedStrings[3], encodedStrings[94]) + text);
            } else if (name.equals(decodeString(229, encodedStrings[92], encodedStrings[67]))) {
                // Read on the start tag; null when absent, which is why each comparison below
                // checks for null first.
                String adType = parser.getAttributeValue(namespace, decodeString(226, encodedStrings[138] - 1, encodedStrings[21]));
                log(decodeString(62, 65, encodedStrings[25]) + adType);
                if (companionAds == null) {
                    companionAds = new HashMap<String, Object>();
                }

                // Each of the two accepted values builds a CompanionAdParser stored under that
                // same value as its key, so a later element with the same value replaces the
                // earlier entry.
                if (adType != null && adType.equals(decodeString(155, -encodedStrings[286], encodedStrings[94]))) {
                    companionAds.put(decodeString(155, -encodedStrings[286], encodedStrings[94]), new CompanionAdParser(parser));
                    // CompanionAdParser returns on the end tag of the child it required; this
                    // nextTag steps onto this element's own end tag, keeping the loop rule above.
                    parser.nextTag();
                } else if (adType != null && adType.equals(decodeString(113, -encodedStrings[44], encodedStrings[56]))) {
                    companionAds.put(decodeString(113, -encodedStrings[44], encodedStrings[56]), new CompanionAdParser(parser));
                    parser.nextTag();
                } else {
                    // otherwise look at the first child tag
                    parser.nextTag();
                    // nextTag has stopped on the first child, which may be a start tag or, for an
                    // element with no children, this element's own end tag.
                    String companionType = parser.getName();

                    if (companionType != null && companionType.equals(decodeString(379, -encodedStrings[228], encodedStrings[25]))) {
                        // The cursor is still on the child's start tag, as Creative's require
                        // demands. The result is stored under a fixed decoded key rather than
                        // under adType.
                        companionAds.put(decodeString(337, encodedStrings[154], encodedStrings[8]), new Creative(parser));
                        // Creative stops on that child's end tag; nextTag moves on to this
                        // element's end tag.
                        parser.nextTag();
                    }
                }

            }
        }
    }

    /**
     * Thrown when the root's first child is neither the error element nor the expected one. As an
     * IOException, it is also caught by handlers written for I/O failures.
     */
    public static class InvalidVastXML extends IOException {
        public InvalidVastXML(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Carries the numeric code of an error element. For example, a code of "402" gives getCode
     * 402, while "abc" or a missing attribute gives 0, because Integer.parseInt throws
     * NumberFormatException for both non-digits and null.
     */
    public static class VastException extends IOException {
        /**
         * Defaults to 0 and keeps that value whenever parsing fails.
         */
        private int code;

        public VastException(String detailMessage, String code) {
            super(detailMessage);
            try {
                this.code = Integer.parseInt(code);
            } catch (final NumberFormatException e) {
                // code stays 0 when it is not a number
            }
        }

        public int getCode() {
            return code;
        }

    }

    /**
     * Parses one companion block from the shared cursor. It must be constructed with the cursor on
     * a wrapper start tag. It steps to the wrapper's first child, requires it by name, reads one
     * recognised child with its size and resources, and returns with the cursor on the required
     * child's end tag.
     */
    public class CompanionAdParser {
        /**
         * Mixed into some decode arguments. While the seed is 138, companionSeed & 0x3e7 is 130,
         * companionSeed | 0x14 is 158 and companionSeed | 0x60 is 234.
         */
        private static int companionSeed = 138;
        /**
         * Read only by decodeCompanionString. Its entries serve both as decoding data and as small
         * integer arguments to the decode calls, so changing one byte can alter several rebuilt
         * strings at once.
         */
        private static final byte[] encodedCompanionStrings = {126, -85, -41, 98, -10, 53, 35, -17, 21, -9, -4, -65, 87, -1, -4, -48, -24, 46,
                -5, 1, -74, 55, 31, -4, -48, -24, -13, 19, 3, -8, 7, -5, -69, 69, 14, 0, 5, -13, 15, -3, 8, 1, -76, 67,
                5, 42, 5, 6, 7, -87, 86, -17, 8, -69, 75, 7, -76, 37, 46, 0, 5, -13, 15, -3, 8, 1, -76, 86, 0, -15, 4,
                10, 0, 7, -5, -43, -24, 46, 0, 5, -13, 15, -3, 8, 1, -41, 43, -1, -4, 10, -21, 22, 12, -1, 8, -12, 3,
                31, 14, -15, 14, -6, -67, 87, -1, -4, -48, -24, 45, 10, -30, 19, 21, -2, -1, 6, 0, 3, 14, 46, 0, 5, -13,
                15, -3, 8, 1, -41, 43, -1, -4, 10, -21, 22, 12, -1, 8, -12, 3, -44, -24, 45, 10, -30, 19, 21, -2, -56,
                -24, -10, 87, -1, -4, -48, -24, 14, -5, 1, 8, 21, 16, -2, 8, -1, -13, 4, 46, 0, 5, -13, 15, -3, 8, 1,
                -41, 43, -1, -4, 10, -21, 32, -15, 4, 10, 0, 7, -5, 32, -15, 4, 10, 0, 7, -5, 19, -15, 11, 8, 17, -11,
                -2, 21, -9, 15, -15, -15, 39, -7, -9, -41, -24, 20, -3, 18, -10, -44, -24, -1, 46, -15, 14, -6, -17, 21,
                16, -2, 8, -1, -13, 4, 17, -11, -2, 21, -9, 15, -15, -15, 39, -7, -9, -12, -3, 18, -10, -10, 74, -1, 6,
                0, 3, 14, -56, -24, 32, -15, 4, 10, 0, 7, -5, -32, 51, -15, 11, 8, 1, 42, 5, 6, 7, -87, 86, -17, 8, -69,
                75, 7, -76, 69, 17, -11, -2, 21, -9, 15, -15, -41, -24, 46, 0, 5, -13, 15, -3, 8, 1, -43, 37, 17, 46, 0,
                5, -13, 15, -3, 8, 1, -41, 43, -1, -4, 10, -21, 32, -15, 4, 10, 0, 7, -5, -43, -24, 46, 0, 5, -13, 15,
                -3, 8, 1, 39, 7, -8, -3, 3, -67, 37, 46, 0, 5, -13, 15, -3, 8, 1, -76, 86, 0, -15, 4, 10, 0, 7, -5, -69,
                71, 19, -15, 11, 8, -68, 35, -17, 21, -9, -4, -15, 21, 16, -2, 8, -1, -13, 4, 46, 0, 5, -13, 15, -3, 8,
                1, -76, 54, 32, -15, 4, 10, 0, 7, -5, -69, 71, 19, -15, 11, 8, -56, -24};

        /**
         * Holds URLs only, one entry per distinct URL, without event keys.
         */
        private Set<String> trackingUrls;
        /**
         * Created on the first click-tracking element. Being a set, it collapses repeated URLs and
         * keeps no order; it stays null when none appear.
         */
        private Set<String> companionClickTracking;

        /**
         * width and height are 0 when their attribute is missing or not an integer, through
         * parseIntSafe.
         */
        private int width;
        private int height;
        private String altText;
        private String companionClickThrough;
        private String htmlUrl;
        private String staticUrl;
        private String iframeUrl;
        private String creativeType;

        /**
         * Order of steps: nextTag to the wrapper's first child, require its name, then loop over
         * its children. For the matched child, width and height come from its start tag before a
         * second loop reads the resource, click and tracking children.
         */
        public CompanionAdParser(XmlPullParser parser) throws XmlPullParserException, IOException {

            log(decodeCompanionString(encodedCompanionStrings[38], 349, encodedCompanionStrings[30]));
            // Skips whitespace to the first child of the wrapper; it throws if non-whitespace text
            // comes first.
            parser.nextTag();

            // Throws XmlPullParserException if the first child has another name, which ends the
            // XmlParser constructor as well.
            parser.require(XmlPullParser.START_TAG, namespace, decodeCompanionString(encodedCompanionStrings[30], encodedCompanionStrings[50], encodedCompanionStrings[5] - 1));

            // Ends at the required child's end tag as long as each branch consumes its own element
            // fully.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();

                if (parser.isEmptyElementTag()) {
                    log(decodeCompanionString(encodedCompanionStrings[213], 108, encodedCompanionStrings[262] - 1) + name);
                    parser.nextTag();
                    continue;
                }

                // Only this child name is processed. Its attributes must be read first, because
                // the inner loop moves the cursor away from the start tag.
                if (name.equals(decodeCompanionString(encodedCompanionStrings[70], encodedCompanionStrings[70] | 0x30, encodedCompanionStrings[70] | 0x30))) {
                    // A companion without size attributes reports 0 by 0 instead of failing, since
                    // parseIntSafe maps null or malformed text to 0.
                    width = parseIntSafe(parser.getAttributeValue(namespace, decodeCompanionString(encodedCompanionStrings[35], encodedCompanionStrings[35] | 0x86, encodedCompanionStrings[35])));
                    height = parseIntSafe(parser.getAttributeValue(namespace, decodeCompanionString(encodedCompanionStrings[19], encodedCompanionStrings[19] | 0x104, encodedCompanionStrings[38])));
                    log(decodeCompanionString(-encodedCompanionStrings[113], 164, encodedCompanionStrings[180]) + width + decodeCompanionString(encodedCompanionStrings[36], companionSeed & 0x3e7, encodedCompanionStrings[54]) + height);

                    // Runs until this child's own end tag, so the outer loop's next() then moves
                    // past the child.
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        name = parser.getName();

                        if (parser.isEmptyElementTag()) {
                            log(decodeCompanionString(encodedCompanionStrings[213], 108, encodedCompanionStrings[262] - 1) + name);
                            parser.nextTag();
                            continue;
                        }
                        if (name.equals(decodeCompanionString(encodedCompanionStrings[30], 220, encodedCompanionStrings[17] + 1))) {
                            // readText leaves the cursor on this element's end tag; a later
                            // element with the same name overwrites the value.
                            htmlUrl = readText(parser);
                            log(decodeCompanionString(encodedCompanionStrings[36], 358, encodedCompanionStrings[17] + 1) + htmlUrl);
                        } else if (name.equals(decodeCompanionString(-encodedCompanionStrings[9], companionSeed | 0x14, encodedCompanionStrings[17]))) {
                            iframeUrl = readText(parser);
                            log(decodeCompanionString(encodedCompanionStrings[30], 278, encodedCompanionStrings[17]) + iframeUrl);
                        } else if (name.equals(decodeCompanionString(-encodedCompanionStrings[9], -encodedCompanionStrings[26], encodedCompanionStrings[57] - 1))) {
                            // the attribute is only available while the parser is still on the start tag
                            creativeType = parser.getAttributeValue(namespace, decodeCompanionString(encodedCompanionStrings[30], 145, encodedCompanionStrings[211]));
                            staticUrl = readText(parser);
                            log(decodeCompanionString(-encodedCompanionStrings[9], 177, encodedCompanionStrings[211]) + creativeType + decodeCompanionString(-encodedCompanionStrings[9], 371, encodedCompanionStrings[54]) + staticUrl);
                        } else if (name.equals(decodeCompanionString(-encodedCompanionStrings[113], -encodedCompanionStrings[113] | 0x109, encodedCompanionStrings[384]))) {
                            altText = readText(parser);
                            log(decodeCompanionString(encodedCompanionStrings[70], companionSeed | 0x60, encodedCompanionStrings[384]) + altText);
                        } else if (name.equals(decodeCompanionString(encodedCompanionStrings[160], 298, encodedCompanionStrings[5] - 1))) {
                            companionClickThrough = readText(parser);
                            log(decodeCompanionString(encodedCompanionStrings[213], 256, encodedCompanionStrings[5] - 1) + companionClickThrough);
                        } else if (name.equals(decodeCompanionString(encodedCompanionStrings[198], encodedCompanionStrings[198] | 0xc0, (encodedCompanionStrings[198] | 0xc0) >>> 2))) {
                            // The URL text is read first; the set is created lazily on the first
                            // such element.
                            final String cTrack = readText(parser);
                            if (companionClickTracking == null) {
                                companionClickTracking = new HashSet<String>();
                            }
                            // Adding a URL already in the set changes nothing, so a click URL
                            // listed twice is stored once.
                            companionClickTracking.add(cTrack);
                            log(decodeCompanionString(encodedCompanionStrings[27], encodedCompanionStrings[54], encodedCompanionStrings[5] - 1) + cTrack);
                        } else if (name.equals(decodeCompanionString(-encodedCompanionStrings[9], -encodedCompanionStrings[9] | 0x70, encodedCompanionStrings[6]))) {
                            log(decodeCompanionString(27, -encodedCompanionStrings[139], encodedCompanionStrings[17]));
                            // A nested container with its own loop that stops at the container's
                            // end tag. Each matched child contributes one URL.
                            while (parser.next() != XmlPullParser.END_TAG) {
                                if (parser.getEventType() != XmlPullParser.START_TAG) {
                                    continue;
                                }
                                name = parser.getName();

                                if (parser.isEmptyElementTag()) {
                                    log(decodeCompanionString(28, 330, encodedCompanionStrings[262] - 1) + name);
                                    parser.nextTag();
                                    continue;
                                }
                                // The set is created on the first matching child, and the event
                                // attribute is taken before readText moves off the start tag.
                                if (name.equals(decodeCompanionString(encodedCompanionStrings[28], 188, encodedCompanionStrings[6]))) {
                                    if (trackingUrls == null) {
                                        trackingUrls = new HashSet<String>();
                                    }
                                    String eventTrackValue = parser
                                            .getAttributeValue(namespace, decodeCompanionString(encodedCompanionStrings[35], encodedCompanionStrings[35] | 0xb5, encodedCompanionStrings[213]));
                                    String eventTrackUrl = readText(parser);
                                    // The event value appears only in this log line; only the URL
                                    // is stored below.
                                    log(decodeCompanionString(encodedCompanionStrings[8], encodedCompanionStrings[35], encodedCompanionStrings[35] | 0x34) + eventTrackValue + decodeCompanionString(-encodedCompanionStrings[113],

                                            -encodedCompanionStrings[113] | 0xe0, encodedCompanionStrings[54]) + eventTrackUrl);
                                    trackingUrls.add(eventTrackUrl);
                                }
                            }

                        }
                    }
                }

            }
        }

        public String getStaticUrl() {
            return staticUrl;
        }

        public String getCreativeType() {
            return creativeType;
        }

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getAltText() {
            return altText;
        }

        public String getCompanionClickThrough() {
            return companionClickThrough;
        }

        public Set<String> getTrackingUrls() {
            // Returns the field itself, which is null when no tracking child was seen; a caller
            // that modifies the set modifies this object's data.
            return trackingUrls;
        }

        public Set<String> getCompanionClickTracking() {
            return companionClickTracking;
        }

        public String getIframeUrl() {
            return iframeUrl;
        }

        // Rebuilds a string from the encoded table of this class
        private static String decodeCompanionString(int length, int offset, int first) {
            // Builds length + 5 bytes. The first byte is 119 - first; each later byte is the
            // previous one plus the table entry at the running position minus 2, starting at index
            // 375 - offset. A call therefore reads length + 4 consecutive entries, and offset must
            // keep that window inside the table, or ArrayIndexOutOfBoundsException is thrown.
            byte[] encoded = encodedCompanionStrings;
            int position = 375 - offset;
            int size = length + 5;
            int current = 119 - first;
            byte[] byteArray = new byte[size];
            int last = size - 1;
            int index = 0;
            if (encoded == null) {
                current = current + last - 2;
                ++position;
            }
            while (true) {
                // The cast keeps only the low 8 bits of the running int, so values outside
                // -128..127 wrap; for example, 130 is stored as -126.
                byteArray[index] = (byte) current;
                if (index == last) break;
                ++index;
                current += encoded[position] - 2;
                ++position;
            }
            // String(byte[], int hibyte) with hibyte 0 maps each byte b to the char b & 0xff, so
            // every char lies in 0..255 and no charset is involved. intern returns the pooled
            // instance, which does not affect the equals comparisons callers make.
            return new String(byteArray, 0).intern();
        }
    }

    /**
     * Parses one icon. It is constructed on a wrapper start tag, steps to the first child and
     * requires it by name, reads its attributes, then collects resource, click and view-tracking
     * children, and returns on that child's end tag. Width and height use Integer.parseInt, so a
     * missing or non-numeric value throws NumberFormatException; Creative catches it and skips the
     * icon.
     */
    public class IconParser {
        /**
         * While the seed is 134, iconSeed | 0x29 is 175, iconSeed | 0x50 is 214, iconSeed + 2 is
         * 136 and iconSeed | 0x38 is 190, all of which are used as decode arguments.
         */
        private static int iconSeed = 134;
        /**
         * Read only by decodeIconString. Its entries double as decode arguments, so editing one
         * byte can change several rebuilt strings.
         */
        private static final byte[] encodedIconStrings = {90, -38, 69, -77, -41, 31, 4, -10, 11, -11, 6, -1, -12, 80, 2, -3, -8, 11, -17,
                12, -51, -26, 44, -7, -1, -76, 53, 29, -6, -50, -26, 2, -3, -8, 11, -17, 12, -3, 4, -2, 1, 12, -12, 51,
                33, -19, 19, -11, -6, -67, 82, -13, 14, -57, -26, 40, 3, 4, 5, -89, 84, -19, 6, -71, 73, 5, -78, 73, -6,
                12, -1, -52, -26, 26, 12, -1, -43, 41, -3, -6, 8, -23, 30, -17, 2, 8, -2, 5, -7, -45, -26, 12, -7, -1,
                6, 19, 14, -4, 6, -3, -15, 2, -40, 31, 4, -10, 11, -11, 6, -1, 26, 12, -1, -43, 41, -3, -6, 8, -23, 20,
                10, -3, 6, -14, 1, 26, 12, -1, -78, 78, -13, 12, -8, -43, -26, -12, 65, 15, -7, -35, 44, -17, 12, -8,
                18, -8, 3, -7, -49, 26, 12, -1, -24, 19, -4, 18, -35, 30, -17, 2, 8, -2, 5, -7, -45, -26, -6, 12, -1,
                -20, -26, 87, -14, -5, 16, -12, -46, -26, -3, 44, -17, 12, -8, -19, 19, 14, -4, 6, -3, -15, 2, 15, -13,
                -4, 19, -11, 13, -17, -17, 37, -9, -11, 26, 12, -1, -24, 19, -4, 18, -35, 30, -17, 2, 8, -2, 5, -7, -14,
                -5, 16, -12, 15, -7, -35, 44, -17, 12, -8, 18, -8, 3, -7, 17, 17, 1, -10, 5, -7, -71, 73, -6, 12, -1,
                -78, 84, -19, 6, -12, 72, -3, 4, -2, 1, 12, -58, -26, 26, 12, -1, -43, 41, -3, -6, 8, 8, -12, 79, -9, 0,
                13, -14, 15, -58, -12, 88, -40, 31, 4, -10, 11, -11, 6, -1, -52, -26, -9, 0, 13, -14, 15, 40, 3, 4, 5,
                -89, 84, -19, 6, -71, 73, 5, -78, 73, -6, 12, -1, -11, 9, -3, -6, 8, -49, -26, 26, 12, -1, -43, 41, -3,
                -6, 8, -23, 30, -17, 2, 8, -2, 5, -7, 26, 12, -1, 26, 12, -1, -78, 67, 9, -3, -6, 8, -75, 84, -12, 10,
                -3, 6, -14, 1, -46, -26, 17, -3, -17, 19, -11, 6, -1, 33, -19, 19, -11, -6, -17, 19, 14, -4, 6, -3, -15,
                2, 26, 12, -1, -78, 67, 9, -3, -6, 8, -49, -26, -12, 68, 17, -3, -17, 19, -11, 6, -1, -52, 47, -13, -4,
                19, -11, 13, -17, -69, 84, 5, -9, -11, -43};

        private String program;
        private int width;
        private int height;
        /**
         * Position, timing and framework values are kept as raw attribute text, null when absent;
         * nothing here parses or range-checks them.
         */
        private String xPosition;
        private String yPosition;
        private String duration;
        private String offset;
        private String apiFramework;
        private String creativeType;
        private String staticUrl;
        private String htmlUrl;
        private String iconClickThrough;
        private String iframeUrl;
        /**
         * Both sets are created on their first matching element and drop repeated URLs.
         */
        private Set<String> iconViewTracking;
        private Set<String> iconClickTracking;

        public IconParser(XmlPullParser parser) throws XmlPullParserException, IOException {
            log(decodeIconString(encodedIconStrings[199] - 1, 160, encodedIconStrings[19]));
            // Moves from the wrapper start tag to its first child, skipping whitespace.
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, namespace, decodeIconString(encodedIconStrings[27], encodedIconStrings[27] | 0x22, encodedIconStrings[268]));

            // Unlike the companion size, this is parsed directly. An attribute of "64" gives 64,
            // but a missing attribute passes null, which throws NumberFormatException before
            // program and the remaining attributes are read.
            width = Integer.parseInt(parser.getAttributeValue(namespace, decodeIconString(-encodedIconStrings[341], iconSeed | 0x29, encodedIconStrings[40])));
            height = Integer.parseInt(parser.getAttributeValue(namespace, decodeIconString(60, 355, encodedIconStrings[14])));
            program = parser.getAttributeValue(namespace, decodeIconString(encodedIconStrings[383], 361, encodedIconStrings[56]));
            xPosition = parser.getAttributeValue(namespace, decodeIconString(-encodedIconStrings[25], 290, encodedIconStrings[58]));
            yPosition = parser.getAttributeValue(namespace, decodeIconString(-encodedIconStrings[3], 388, encodedIconStrings[58]));
            duration = parser.getAttributeValue(namespace, decodeIconString(56, encodedIconStrings[77], encodedIconStrings[6]));
            apiFramework = parser.getAttributeValue(namespace, decodeIconString(encodedIconStrings[26], 171, encodedIconStrings[80]));
            offset = parser.getAttributeValue(namespace, decodeIconString(encodedIconStrings[336], encodedIconStrings[336] | 0x28, encodedIconStrings[14]));
            log(decodeIconString(encodedIconStrings[27], 226, encodedIconStrings[307]) + width + decodeIconString(encodedIconStrings[268], encodedIconStrings[268] | 0x91, encodedIconStrings[10]) + height + decodeIconString(encodedIconStrings[268], encodedIconStrings[268] | 0x17c, -encodedIconStrings[23]) + program + decodeIconString(encodedIconStrings[268], encodedIconStrings[268] | 0x77, encodedIconStrings[307]) + xPosition+ decodeIconString(encodedIconStrings[268], encodedIconStrings[120], -encodedIconStrings[23]) + duration + decodeIconString(encodedIconStrings[268], encodedIconStrings[268] | 0x101, encodedIconStrings[8]) + apiFramework + decodeIconString(encodedIconStrings[268], encodedIconStrings[268] | 0x7f, encodedIconStrings[58]) + offset);

            // Ends at the icon child's end tag, provided every branch consumes its element fully.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                // Every child name is logged before the empty-tag check, which the companion loop
                // does not do.
                log(decodeIconString(encodedIconStrings[27], 267, -encodedIconStrings[23]) + name);
                if (parser.isEmptyElementTag()) {
                    log(decodeIconString(encodedIconStrings[73] - 1, 337, encodedIconStrings[137]) + name);
                    parser.nextTag();
                    continue;
                }
                if (name.equals(decodeIconString(encodedIconStrings[55] - 1, encodedIconStrings[55] - 1 - 5, encodedIconStrings[120]))) {
                    // The type attribute is taken while still on the start tag; readText then
                    // leaves the cursor on this element's end tag.
                    creativeType = parser.getAttributeValue(namespace, decodeIconString(55, 201, encodedIconStrings[80]));
                    staticUrl = readText(parser);
                    log(decodeIconString(-encodedIconStrings[81], encodedIconStrings[268], encodedIconStrings[120]) + creativeType + decodeIconString(encodedIconStrings[268], encodedIconStrings[268] | 0x15e, encodedIconStrings[120]) + staticUrl);
                } else if (name.equals(decodeIconString(encodedIconStrings[27] - 1, 301, encodedIconStrings[80]))) {
                    htmlUrl = readText(parser);
                    log(decodeIconString(encodedIconStrings[27] - 1, 370, encodedIconStrings[10]) + htmlUrl);
                } else if (name.equals(decodeIconString(encodedIconStrings[27], iconSeed | 0x50, encodedIconStrings[120]))) {
                    iframeUrl = readText(parser);
                } else if (name.equals(decodeIconString(encodedIconStrings[27], iconSeed + 2, encodedIconStrings[10]))) {
                    // A nested container whose own loop ends at its end tag. It holds the
                    // click-through and click-tracking children, while view tracking sits one
                    // level up.
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        name = parser.getName();
                        log(decodeIconString(encodedIconStrings[27], encodedIconStrings[27] & 0x77, encodedIconStrings[80]) + name);
                        if (parser.isEmptyElementTag()) {
                            log(decodeIconString(encodedIconStrings[73] - 1, 102, encodedIconStrings[119]) + name);
                            parser.nextTag();
                            continue;
                        }
                        if (name.equals(decodeIconString(encodedIconStrings[27], 282, encodedIconStrings[19]))) {
                            // A later click-through element overwrites the earlier value.
                            iconClickThrough = readText(parser);
                            log(decodeIconString(encodedIconStrings[27], 60, encodedIconStrings[174]) + iconClickThrough);
                        } else if (name.equals(decodeIconString(encodedIconStrings[27], encodedIconStrings[266], encodedIconStrings[196]))) {
                            final String cTrack = readText(parser);
                            if (iconClickTracking == null) {
                                iconClickTracking = new HashSet<String>();
                            }
                            // A URL already present is not added again.
                            iconClickTracking.add(cTrack);
                            log(decodeIconString(encodedIconStrings[27], encodedIconStrings[27] | 0x122, encodedIconStrings[137]) + cTrack);
                        }
                    }
                } else if (name.equals(decodeIconString(encodedIconStrings[27], iconSeed | 0x38, encodedIconStrings[19]))) {
                    // View-tracking URLs are collected at the icon's first child level, not inside
                    // the click container.
                    final String iTrack = readText(parser);
                    if (iconViewTracking == null) {
                        iconViewTracking = new HashSet<String>();
                    }
                    iconViewTracking.add(iTrack);
                    log(decodeIconString(encodedIconStrings[27], 243, encodedIconStrings[52]) + iTrack);
                }
            }
        }

        public String getStaticUrl() {
            return staticUrl;
        }

        public String getCreativeType() {
            return creativeType;
        }

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public String getIframeUrl() {
            return iframeUrl;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getIconClickThrough() {
            return iconClickThrough;
        }

        public Set<String> getIconViewTracking() {
            // Returns the field itself, which is null when no view-tracking child appeared.
            return iconViewTracking;
        }

        public Set<String> getIconClickTracking() {
            return iconClickTracking;
        }

        public String getDuration() {
            return duration;
        }

        public String getOffset() {
            return offset;
        }

        public String getxPosition() {
            return xPosition;
        }

        public String getyPosition() {
            return yPosition;
        }

        public String getApiFramework() {
            return apiFramework;
        }

        public String getProgram() {
            return program;
        }

        // Rebuilds a string from the encoded table of this class
        private static String decodeIconString(int first, int offset, int length) {
            // Builds length + 4 bytes. The first byte is first + 44, and each later byte adds the
            // table entry at the running position, with no bias, starting at index 392 - offset. A
            // call reads length + 3 entries, and that window must stay inside the table.
            int size = length + 4;
            int current = first + 44;
            byte[] encoded = encodedIconStrings;
            int position = 392 - offset;
            byte[] byteArray = new byte[size];
            int last = size - 1;
            int index = 0;
            if (encoded == null) {
                current = position + current;
                ++position;
            }
            while (true) {
                // Only the low 8 bits of the running sum are kept in each byte.
                byteArray[index] = (byte) current;
                if (index == last) break;
                ++index;
                current = encoded[position] + current;
                ++position;
            }
            // Each byte becomes the char b & 0xff, so the result never holds a char above 255.
            return new String(byteArray, 0).intern();
        }
    }

    /**
     * Parses one creative element from the cursor on its start tag, which require checks by name
     * without moving first. The skip offset attribute is read first. Each recognised child then
     * fills the duration, tracking events, parameters, clicks, media files or the icon, and the
     * constructor returns with the cursor on the element's end tag.
     */
    public class Creative {
        /**
         * While the seed is 201, creativeSeed - 1 is 200, creativeSeed & 0x170 is 64 and
         * creativeSeed & 0x3f7 is 193.
         */
        private static int creativeSeed = 201;
        /**
         * Read only by decodeCreativeString. Its entries also serve as decode arguments, so a
         * single edited byte can change several strings.
         */
        private static final byte[] encodedCreativeStrings = {0, -67, -98, -99, -5, 9, 11, 11, 1, 39, -41, 11, -12, 11, -1, 1, -41, 3, 6, -8,
                23, -20, -10, 3, -6, 14, -1, -35, 20, -17, -17, 17, -12, 8, -15, 15, -13, -1, -65, -13, 57, 5, 12, -84,
                -5, 9, 11, 43, 26, -24, 1, -5, 8, 27, -35, -3, 7, -14, 3, -4, 2, -1, -12, 12, -66, -7, -11, 2, 17, -19,
                15, 43, 26, 12, -85, 3, 6, 50, 26, 8, 2, -7, 1, 9, 0, -13, 14, -15, -35, 20, -17, -17, 17, -12, 8, -15,
                15, -13, -1, 53, -56, 6, 15, -8, 5, 42, 26, -47, 13, 4, -19, 11, -13, 17, 69, -46, -19, -12, 8, 43, 26,
                12, -8, -5, -6, 19, -8, -5, 45, -50, 3, 11, 2, -17, 34, -15, -19, 11, -6, -30, 17, -2, -8, 2, -5, 7, -5,
                -5, 10, 5, -1, 69, -84, 2, 17, -2, -8, 2, -5, 7, 71, -69, -17, 17, -9, -6, 70, -40, -3, -4, -5, 89, -84,
                19, -6, 71, -73, -5, 78, -84, 2, 17, -2, -8, 2, -5, 7, 45, 26, -35, 20, -17, -17, 17, -12, 8, -15, 15,
                -13, -1, 53, -56, 13, 5, -1, -10, 53, 26, 0, -59, -12, -3, 53, -17, 17, -9, -6, -24, 1, -5, 8, 27, -35,
                -3, 7, -19, 5, -1, -10, 79, -35, -50, 2, -1, 5, 2, 77, -67, -9, 3, 6, -8, 75, -84, 2, 17, -2, -8, 2, -5,
                7, 71, -41, 5, 10, 26, 12, -77, 12, -23, 54, -39, -11, 2, 17, -19, 15, 43, 26, 12, -65, -15, 7, 35, -44,
                17, -12, 8, -10, -8, 5, 7, 49, 26, -30, 17, -2, -8, 2, -5, 7, 71, -69, -17, 17, -9, -6, 58, 26, 12, -77,
                4, -5, 44, -39, -11, 2, 17, -19, 15, 43, 26, 14, 5, -16, 12, -15, 7, 35, -44, 17, -12, 8, -18, 8, -3, 7,
                12, -53, 3, 9, 15, 26, -17, -17, -1, 10, -5, 7, 71, -73, 6, -12, 1, 78, -70, 5, -8, -3, 7, 1, 42, 26,
                16, 2, -11, 11, -1, -10, 7, -59, -15, 1, -4, 56, 4, -5, 44, -39, -11, 2, 17, -19, 15, 12, -72, 3, -4, 2,
                -1, -12, 58, 26, 12, -23, 54, -39, -11, 2, 17, -19, 15, -7, -11, 2, 17, -19, 15, 12, -83, 16, 2, -11,
                11, -1, -10, 7, 43, 26, 12, -65, -18, 3, 11, 2, -17, 84, -82, 17, -19, 11, -6, 53, 26, -50, 2, -1, 5, 2,
                42, -41, 3, 6, -8, -41, 3, 6, -8, 23, -30, 17, -2, -8, 2, -5, 7, -30, 17, -2, -8, 2, -5, 7, 34, -49, 17,
                -9, -6, 1, 12, -88, 11, 1, 39, -41, 11, -12, 11, -1, 1, 42, 26, -40, -3, -4, -5, 89, -84, 19, -6, 71,
                -73, -5, 78, -67, -15, 13, 4, -19, 11, -13, 17, 43, 26, -24, 1, -5, 8, 65, -73, 5, 42, 26, -49, 3, 17,
                -19, 11, -6, 1, 12, -87, 14, 5, -16, 12, 46, 26, -75, -4, 6, -5, 57, -12, 11, -1, 2, -19, 5, -1, -10,
                79, -67, -9, 3, 6, -8, 75, -84, 12, -10, 3, -6, 14, -1, 72, -85, 3, 6, 50, 26, 12, -67, -12, 11, -1, 2,
                41, 26, -26, -12, 1, -5, 13, 5, -1, -10, -40, -3, -4, -5, 89, -84, 19, -6, 71, -73, -5, 78, -65, -3, 68,
                -80, 15, -17, 17, -12, -6, 57, 26, 12, -68, -1, -7, 3, -13, 17, -13, -7, 63, 26, -17, -17, -1, 10, -5,
                7, 71, -35, -47, 13, 4, -19, 11, -13, 17, 69, -68, 3, -19, 19, -70, -8, 57, -40, -3, -4, -5, 89, -84,
                19, -6, 71, -73, -5, 78, -77, 8, 1, -5, 8, 39, 26, -1, -7, 3, -13, 17, -13, -7, -49, 3, 17, -19, 11, -6,
                1, 52, 26, -29, -5, 9, 4, -17, -35, 17, -24, 2, -7, 15, -1, -10, 7, 43, 26, 12, -51, -24, 2, -7, 80,
                -79, 9, 0, -13, 14, -15, 58, 26, 6, 15, -8, 5, -19, 5, -1, -10, 44, -41, 3, 6, -8, -8, -19, 5, -1, -10,
                79, -67, -9, 3, 6, -8, 75, -84, 2, 17, -2, -8, 2, -5, 7, 71, -41, 5, 10, 26};

        /**
         * True only when the skip offset attribute is present and non-empty.
         */
        private boolean adLinearSkipable;
        /**
         * The constructor never sets this; only setVpaidCreative changes it from false.
         */
        private boolean vpaidCreative = false;
        /**
         * Raw attribute text, kept only when non-empty and null otherwise.
         */
        private String skipOffSet;
        private String duration;
        /**
         * Maps each event attribute value to the set of URLs given for it. A missing event
         * attribute becomes the null key, which HashMap permits.
         */
        private HashMap<String, Set<String>> trackingEventMap;

        /**
         * Built from the text of a parameters child; a later such child replaces it.
         */
        private AdParamsParser adParams;
        private String videoClickThrough;
        /**
         * Both click lists keep one id and URL map per element, in document order and with
         * repeated entries kept; each list is null until its first element.
         */
        private List<HashMap<String, String>> videoClickTracking;
        private List<HashMap<String, String>> videoCustomClickTracking;


        /**
         * Keyed by the type attribute, so two files of the same type keep only the later one. The
         * values map attribute names to String, Integer or Boolean objects.
         */
        private HashMap<String, HashMap<String, Object>> mediaFiles;
        private String vpaidParams;
        /**
         * Null when no icon child appeared or when its parsing threw.
         */
        private IconParser iconParser;

        /**
         * Declares Exception because the JSONException from AdParamsParser is not caught here and
         * reaches the caller.
         */
        public Creative(XmlPullParser parser) throws XmlPullParserException, Exception {
            log(decodeCreativeString(encodedCreativeStrings[516], encodedCreativeStrings[6], 102));

            // Unlike the other two parsers, this one does not move first: the caller must already
            // have the cursor on this element's start tag.
            parser.require(XmlPullParser.START_TAG, namespace, decodeCreativeString(encodedCreativeStrings[105], encodedCreativeStrings[48], encodedCreativeStrings[303]));
            String skipOffSetAttr = parser.getAttributeValue(namespace, decodeCreativeString(encodedCreativeStrings[680] + 1, encodedCreativeStrings[20] - 1, 624));
            // An attribute that is present but empty counts the same as a missing one, so it is
            // not skippable.
            if (skipOffSetAttr != null && !skipOffSetAttr.isEmpty()) {
                adLinearSkipable = true;
                skipOffSet = skipOffSetAttr;
                log(decodeCreativeString(31, encodedCreativeStrings[28], encodedCreativeStrings[9]) + adLinearSkipable + decodeCreativeString(encodedCreativeStrings[148], encodedCreativeStrings[31], encodedCreativeStrings[53] + 1) + skipOffSet);
            } else {
                adLinearSkipable = false;
                log(decodeCreativeString(31, encodedCreativeStrings[28], encodedCreativeStrings[9]) + adLinearSkipable);
            }

            // Runs until this element's end tag, given that every branch consumes its child fully.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                log(decodeCreativeString(encodedCreativeStrings[134] - 1, encodedCreativeStrings[31], 596) + name);
                if (parser.isEmptyElementTag()) {
                    log(decodeCreativeString(encodedCreativeStrings[273], encodedCreativeStrings[5], 231) + name);
                    parser.nextTag();
                    continue;
                }
                if (name.equals(decodeCreativeString(encodedCreativeStrings[9], encodedCreativeStrings[53], 144))) {
                    // The depth of the element IconParser will require, one below the wrapper the
                    // cursor is on now. For example, a wrapper start at depth 3 gives 4, and the
                    // skip loop stops on an END_TAG that reports depth 4, since an end tag reports
                    // the same depth as its start tag.
                    int iconDepth = parser.getDepth() + 1;
                    try {
                        // The exception is logged and then swallowed, so a broken icon leaves
                        // iconParser null without failing the creative.
                        iconParser = new IconParser(parser);
                    } catch (Exception e) {
                        Logger.error(decodeCreativeString(encodedCreativeStrings[516], encodedCreativeStrings[6], 370) + e.getMessage());
                        // Skips the rest of the icon child, so the parser stands on its end tag
                        // as when IconParser returns.
                        while (parser.getEventType() != XmlPullParser.END_TAG || parser.getDepth() > iconDepth) {
                            // next() can itself throw on malformed input, and that exception is
                            // not caught here, so it leaves Creative.
                            parser.next();
                        }
                    }
                    // Steps from the icon child's end tag onto the wrapper's end tag. continue
                    // then skips the name checks below for this child.
                    parser.nextTag();
                    continue;
                }
                if (name.equals(decodeCreativeString(encodedCreativeStrings[134], -encodedCreativeStrings[49], creativeSeed - 1))) {
                    // Raw text, with no parsing of the time format.
                    duration = readText(parser);
                    log(decodeCreativeString(encodedCreativeStrings[134], encodedCreativeStrings[20] - 1, encodedCreativeStrings[99]) + duration);
                } else if (name.equals(decodeCreativeString(encodedCreativeStrings[77], -encodedCreativeStrings[323], 257))) {
                    log(decodeCreativeString(encodedCreativeStrings[160], encodedCreativeStrings[148], 557));
                    // The tracking container's loop ends at its own end tag; each matched child
                    // adds one event and URL pair.
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        name = parser.getName();

                        if (parser.isEmptyElementTag()) {
                            log(decodeCreativeString(encodedCreativeStrings[273], encodedCreativeStrings[5], 536) + name);
                            parser.nextTag();
                            continue;
                        }
                        if (name.equals(decodeCreativeString(encodedCreativeStrings[77], -encodedCreativeStrings[49], 564))) {
                            if (trackingEventMap == null) {
                                trackingEventMap = new HashMap<String, Set<String>>();
                            }
                            // The event is read before readText leaves the start tag, and it may
                            // be null.
                            String event = parser.getAttributeValue(namespace, decodeCreativeString(-encodedCreativeStrings[1], encodedCreativeStrings[53], 490));
                            String eventTrack = readText(parser);
                            log(decodeCreativeString(encodedCreativeStrings[77], encodedCreativeStrings[353], 419) + event + decodeCreativeString(encodedCreativeStrings[148], encodedCreativeStrings[48] - 1, 630) + eventTrack);
                            // For example, two children with the same event and URLs A and B give
                            // one key mapping to {A, B}; repeating URL A for that event keeps it
                            // once.
                            if (trackingEventMap.containsKey(event)) {
                                Set<String> hashSet = trackingEventMap.get(event);
                                hashSet.add(eventTrack);
                            } else {
                                Set<String> hashSet = new HashSet<String>();
                                hashSet.add(eventTrack);
                                trackingEventMap.put(event, hashSet);
                            }
                        }
                    }
                } else if (name.equals(decodeCreativeString(31, encodedCreativeStrings[28], 676))) {
                    // Boolean.parseBoolean is true only for the text true, in any letter case. A
                    // missing attribute gives false, so the text is then used exactly as read.
                    boolean isCDATA = Boolean.parseBoolean(parser.getAttributeValue(namespace, decodeCreativeString(86, 22, 696)));
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        name = parser.getName();

                        if (parser.isEmptyElementTag()) {
                            log(decodeCreativeString(encodedCreativeStrings[273], encodedCreativeStrings[33], encodedCreativeStrings[33] | 0x80) + name);
                            parser.nextTag();
                            continue;
                        }
                        if (name.equals(decodeCreativeString(encodedCreativeStrings[416], encodedCreativeStrings[53], encodedCreativeStrings[25]))) {
                            // readText never returns null for an element, so decodeEntities always
                            // receives a string, at least an empty one.
                            vpaidParams = readText(parser);
                            if (isCDATA) {
                                vpaidParams = decodeEntities(vpaidParams);
                            }
                            log(decodeCreativeString(31, encodedCreativeStrings[42], 615) + vpaidParams);
                        } else if (name.equals(decodeCreativeString(encodedCreativeStrings[416], encodedCreativeStrings[53], 140))) {
                            // When the flag is set, the text goes through decodeEntities before it
                            // is parsed as JSON.
                            String adParams = readText(parser);
                            if (isCDATA) {
                                adParams = decodeEntities(adParams);
                            }

                            // A JSONException from text that is not a JSON object leaves Creative
                            // and the XmlParser constructor, since neither catches it here.
                            this.adParams = new AdParamsParser(adParams);
                            log(decodeCreativeString(31, encodedCreativeStrings[6], 514) + adParams + decodeCreativeString(encodedCreativeStrings[148], -encodedCreativeStrings[323], 244) + isCDATA);
                        }
                    }

                } else if (name.equals(decodeCreativeString(encodedCreativeStrings[657], encodedCreativeStrings[28] + 1, encodedCreativeStrings[148]))) {
                    // The clicks container's loop ends at its own end tag and fills one
                    // click-through value and two lists.
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        name = parser.getName();
                        if (parser.isEmptyElementTag()) {
                            log(decodeCreativeString(encodedCreativeStrings[273], encodedCreativeStrings[5], 231) + name);
                            parser.nextTag();
                            continue;
                        }
                        if (name.equals(decodeCreativeString(encodedCreativeStrings[134] - 1, encodedCreativeStrings[28], 687))) {
                            // A later click-through element overwrites the earlier value.
                            videoClickThrough = readText(parser);
                            log(decodeCreativeString(encodedCreativeStrings[657], encodedCreativeStrings[56], 176) + videoClickThrough);
                        } else if (name.equals(decodeCreativeString(encodedCreativeStrings[134] - 1, encodedCreativeStrings[125], 269))) {
                            // One map per element, keyed by the decoded attribute and element
                            // names; a missing id is stored as a null value.
                            HashMap<String, String> clickTrackingMap = new HashMap<String, String>();
                            String id = parser.getAttributeValue(namespace, decodeCreativeString(encodedCreativeStrings[160], -encodedCreativeStrings[139], 662));
                            String url = readText(parser);
                            clickTrackingMap.put(decodeCreativeString(encodedCreativeStrings[160], -encodedCreativeStrings[139], 662), id);
                            clickTrackingMap.put(decodeCreativeString(encodedCreativeStrings[134] - 1, encodedCreativeStrings[125], 269), url);
                            if (videoClickTracking == null) {
                                videoClickTracking = new ArrayList<HashMap<String, String>>();
                            }
                            videoClickTracking.add(clickTrackingMap);
                            log(decodeCreativeString(encodedCreativeStrings[657], encodedCreativeStrings[56], encodedCreativeStrings[0]) + id + decodeCreativeString(encodedCreativeStrings[148], encodedCreativeStrings[48] - 1, 630) + url);

                        } else if (name.equals(decodeCreativeString(encodedCreativeStrings[134] - 1, encodedCreativeStrings[28] + 1, (encodedCreativeStrings[28] + 1) | 0x102))) {
                            // Same shape as the click-tracking map above, but collected into its
                            // own list under its own element name.
                            HashMap<String, String> customClickTrackingMap = new HashMap<String, String>();
                            String id = parser.getAttributeValue(namespace, decodeCreativeString(encodedCreativeStrings[160], -encodedCreativeStrings[139], 662));
                            String url = readText(parser);
                            customClickTrackingMap.put(decodeCreativeString(encodedCreativeStrings[160], -encodedCreativeStrings[139], 662), id);
                            customClickTrackingMap.put(decodeCreativeString(encodedCreativeStrings[134] - 1, encodedCreativeStrings[28] + 1, (encodedCreativeStrings[28] + 1) | 0x102), url);
                            if (videoCustomClickTracking == null) {
                                videoCustomClickTracking = new ArrayList<HashMap<String, String>>();
                            }
                            videoCustomClickTracking.add(customClickTrackingMap);
                            log(decodeCreativeString(encodedCreativeStrings[657], encodedCreativeStrings[0], encodedCreativeStrings[0] | 0x1de) + id + decodeCreativeString(encodedCreativeStrings[148], encodedCreativeStrings[48] - 1, 630) + url);
                        }
                    }
                } else if (name.equals(decodeCreativeString(encodedCreativeStrings[47], encodedCreativeStrings[20] - 1, 654))) {
                    // The media container's loop ends at its own end tag; each matched child
                    // becomes one map in mediaFiles.
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        name = parser.getName();

                        if (parser.isEmptyElementTag()) {
                            log(decodeCreativeString(encodedCreativeStrings[273], encodedCreativeStrings[42], encodedCreativeStrings[229]) + name);
                            parser.nextTag();
                            continue;
                        }
                        if (name.equals(decodeCreativeString(encodedCreativeStrings[47], encodedCreativeStrings[20], 486))) {
                            // All attributes are read before readText moves past the start tag.
                            // Integers go through parseIntSafe, where missing gives 0, and
                            // booleans through Boolean.parseBoolean, where missing gives false, so
                            // a sparse element still yields a full map.
                            HashMap<String, Object> videoMap = new HashMap<String, Object>();
                            String id = parser.getAttributeValue(namespace, decodeCreativeString(encodedCreativeStrings[160], -encodedCreativeStrings[139], 662));
                            String delivery = parser.getAttributeValue(namespace, decodeCreativeString(-encodedCreativeStrings[64], -encodedCreativeStrings[49], (-encodedCreativeStrings[49]) | 0x24));
                            String type = parser.getAttributeValue(namespace, decodeCreativeString(-encodedCreativeStrings[417], encodedCreativeStrings[53] + 1, 699));
                            int width = parseIntSafe(parser.getAttributeValue(namespace, decodeCreativeString(creativeSeed & 0x170, encodedCreativeStrings[48] - 1, 311)));
                            int height = parseIntSafe(parser.getAttributeValue(namespace, decodeCreativeString(-encodedCreativeStrings[74], encodedCreativeStrings[53], 391)));
                            int bitrate = parseIntSafe(parser.getAttributeValue(namespace, decodeCreativeString(encodedCreativeStrings[166], encodedCreativeStrings[48], 645)));
                            boolean scalable = Boolean.parseBoolean(parser.getAttributeValue(namespace, decodeCreativeString(encodedCreativeStrings[680] + 1, -encodedCreativeStrings[49], (-encodedCreativeStrings[49]) | 0x146)));
                            boolean maintainAspectRatio = Boolean.parseBoolean(parser.getAttributeValue(namespace, decodeCreativeString(encodedCreativeStrings[242], encodedCreativeStrings[108], 582)));
                            String apiFramework = parser.getAttributeValue(namespace, decodeCreativeString(encodedCreativeStrings[599], encodedCreativeStrings[28], 387));
                            String codec = parser.getAttributeValue(namespace, decodeCreativeString(encodedCreativeStrings[498], encodedCreativeStrings[53], 180));
                            int minBitrate = parseIntSafe(parser.getAttributeValue(namespace, decodeCreativeString(encodedCreativeStrings[242], encodedCreativeStrings[20] - 1, 320)));
                            int maxBitrate = parseIntSafe(parser.getAttributeValue(namespace, decodeCreativeString(encodedCreativeStrings[242], encodedCreativeStrings[20] - 1, 338)));
                            String url = readText(parser);
                            log(decodeCreativeString(encodedCreativeStrings[47], encodedCreativeStrings[20] - 1, 209) + id + decodeCreativeString(encodedCreativeStrings[148], encodedCreativeStrings[28], 113) + delivery + decodeCreativeString(encodedCreativeStrings[148], -encodedCreativeStrings[49], 661) + type + decodeCreativeString(encodedCreativeStrings[148], encodedCreativeStrings[28] + 1, 640) + width + decodeCreativeString(encodedCreativeStrings[148], encodedCreativeStrings[20], creativeSeed & 0x3f7) + height + decodeCreativeString(encodedCreativeStrings[148], encodedCreativeStrings[20] - 1, 329) + bitrate + decodeCreativeString(encodedCreativeStrings[148], encodedCreativeStrings[28], 305) + scalable + decodeCreativeString(encodedCreativeStrings[148], encodedCreativeStrings[353], 294) + maintainAspectRatio + decodeCreativeString(encodedCreativeStrings[148], encodedCreativeStrings[353], encodedCreativeStrings[353] | 0x1a2) + apiFramework + decodeCreativeString(encodedCreativeStrings[148], encodedCreativeStrings[20], 152) + codec + decodeCreativeString(encodedCreativeStrings[148], -encodedCreativeStrings[323], (-encodedCreativeStrings[323]) | 0x1ad) + minBitrate + decodeCreativeString(encodedCreativeStrings[148], -encodedCreativeStrings[323], 404) + maxBitrate + decodeCreativeString(encodedCreativeStrings[148], encodedCreativeStrings[48] - 1, 376) + url);
                            videoMap.put(decodeCreativeString(encodedCreativeStrings[160], -encodedCreativeStrings[139], 662), id);
                            videoMap.put(decodeCreativeString(-encodedCreativeStrings[64], -encodedCreativeStrings[49], (-encodedCreativeStrings[49]) | 0x24), delivery);
                            videoMap.put(decodeCreativeString(-encodedCreativeStrings[417], encodedCreativeStrings[53] + 1, 699), type);
                            // The int and boolean locals are autoboxed to Integer and Boolean in
                            // the Object-valued map, so callers must cast them to those types.
                            videoMap.put(decodeCreativeString(creativeSeed & 0x170, encodedCreativeStrings[48] - 1, 311), width);
                            videoMap.put(decodeCreativeString(-encodedCreativeStrings[74], encodedCreativeStrings[53], 391), height);
                            videoMap.put(decodeCreativeString(encodedCreativeStrings[166], encodedCreativeStrings[48], 645), bitrate);
                            videoMap.put(decodeCreativeString(encodedCreativeStrings[680] + 1, -encodedCreativeStrings[49], (-encodedCreativeStrings[49]) | 0x146), scalable);
                            videoMap.put(decodeCreativeString(encodedCreativeStrings[242], encodedCreativeStrings[108], 582), maintainAspectRatio);
                            videoMap.put(decodeCreativeString(encodedCreativeStrings[599], encodedCreativeStrings[28], 387), apiFramework);
                            videoMap.put(decodeCreativeString(encodedCreativeStrings[498], encodedCreativeStrings[53], 180), codec);
                            videoMap.put(decodeCreativeString(encodedCreativeStrings[242], encodedCreativeStrings[20] - 1, 320), minBitrate);
                            videoMap.put(decodeCreativeString(encodedCreativeStrings[242], encodedCreativeStrings[20] - 1, 338), maxBitrate);
                            videoMap.put(decodeCreativeString(encodedCreativeStrings[47], encodedCreativeStrings[20], 486), url);
                            if (mediaFiles == null) {
                                mediaFiles = new HashMap<String, HashMap<String, Object>>();
                            }
                            // An entry with the same type replaces the previous one, and a missing
                            // type attribute uses the null key.
                            mediaFiles.put(type, videoMap);
                        }
                    }
                }
            }
        }

        /**
         * Applies five replaceAll passes in a fixed order, each with a decoded pattern and
         * replacement. replaceAll treats the pattern as a regular expression and gives $ and
         * backslash special meaning in the replacement. Each pass sees the output of the previous
         * one, so reordering the passes can change the result.
         */
        private static String decodeEntities(String adParams) {
            return adParams.replaceAll(decodeCreativeString(encodedCreativeStrings[109], encodedCreativeStrings[53], 494),
                    decodeCreativeString(encodedCreativeStrings[109], encodedCreativeStrings[109] | 0x1b, 640)).replaceAll(decodeCreativeString(encodedCreativeStrings[109], encodedCreativeStrings[48], 343),
                    decodeCreativeString(encodedCreativeStrings[41], encodedCreativeStrings[41] | 0x1a, 640)).replaceAll(decodeCreativeString(encodedCreativeStrings[109], encodedCreativeStrings[48], 185),
                    decodeCreativeString(encodedCreativeStrings[0], encodedCreativeStrings[0] | 0x1f, 640)).replaceAll(decodeCreativeString(encodedCreativeStrings[109], encodedCreativeStrings[109] | 0x18, -encodedCreativeStrings[417]),
                    decodeCreativeString(encodedCreativeStrings[48], encodedCreativeStrings[48] + 5, 596)).replaceAll(decodeCreativeString(encodedCreativeStrings[109], encodedCreativeStrings[109] | 0x18, 665),
                    decodeCreativeString(encodedCreativeStrings[53] + 1, encodedCreativeStrings[53] + 1 + 3, 564));
        }

        public boolean isAdLinearSkipable() {
            return adLinearSkipable;
        }

        public String getSkipOffSet() {
            return skipOffSet;
        }

        /**
         * Returns the outer parser's adId, read from the root's first child, not from an attribute
         * of this element.
         */
        public String getId() {
            return adId;
        }

        public IconParser getIconParser() {
            return iconParser;
        }

        public String getDuration() {
            return duration;
        }

        public HashMap<String, Set<String>> getTrackingEventMap() {
            // Returns the field itself, which is null when no tracking container was found.
            return trackingEventMap;
        }

        public AdParamsParser getAdParams() {
            return adParams;
        }

        public String getVideoClickThrough() {
            return videoClickThrough;
        }

        public List<HashMap<String, String>> getVideoClickTracking() {
            return videoClickTracking;
        }

        public List<HashMap<String, String>> getVideoCustomClickTracking() {
            return videoCustomClickTracking;
        }

        public HashMap<String, HashMap<String, Object>> getMediaFiles() {
            // Null when no media element appeared; otherwise keyed by type as described on the
            // field.
            return mediaFiles;
        }

        public String getVpaidParams() {
            return vpaidParams;
        }

        public boolean isVpaidCreative() {
            return vpaidCreative;
        }

        public void setVpaidCreative(boolean vpaidCreative) {
            this.vpaidCreative = vpaidCreative;
        }

        // Rebuilds a string from the encoded table of this class
        private static String decodeCreativeString(int first, int sizeKey, int offset) {
            // Builds 32 - sizeKey bytes, so sizeKey must stay at or below 31: 32 leaves an empty
            // array whose first store throws, and anything above it throws
            // NegativeArraySizeException. The first byte is first + 34, and each later byte
            // subtracts the table entry at the running position, starting at index 703 - offset.
            // For example, sizeKey 20 gives 12 bytes built from 11 entries.
            int current = first + 34;
            int position = 703 - offset;
            int size = 32 - sizeKey;
            byte[] encoded = encodedCreativeStrings;
            byte[] byteArray = new byte[size];
            int last = size - 1;
            int index = 0;
            if (encoded == null) {
                ++position;
                current = -last + current;
            }
            while (true) {
                // Only the low 8 bits of the running int are stored.
                byteArray[index] = (byte) current;
                if (index == last) break;
                ++index;
                current = -encoded[position] + current;
                ++position;
            }
            // Each byte becomes the char b & 0xff; intern does not affect equals comparisons.
            return new String(byteArray, 0).intern();
        }
    }

    /**
     * Raw root attribute text, or null when absent.
     */
    private String version;
    private String errorMessage;
    private String adId;
    private String title;
    private String description;
    private String advertiser;
    private String survey;
    /**
     * Holds only the last extension element's two attributes and text.
     */
    private HashMap<String, String> extensionMap;
    private HashMap<String, Object> companionAds;
    /**
     * Stays null until the first impression element; see getImpressions.
     */
    private List<HashMap<String, String>> impressionList;
    private String adSystemName;
    private String adSystemValue;

    /**
     * Adds one fixed decoded prefix to every message and passes it to Logger.debug. The outer
     * constructor and the three inner parsers all log through it.
     */
    private static void log(CharSequence message) {
        Logger.debug(decodeString(encodedStrings[28], encodedStrings[103], encodedStrings[25]) + message);
    }

    // Reads the text of the current element and moves on to its end tag
    private static String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
        String text;
        // Holds the parser's monitor across both calls, so other code synchronizing on the same
        // parser cannot move the cursor between them.
        synchronized (parser) {
            // nextText requires the cursor on a START_TAG and returns the element's text, which is
            // the empty string when there is none. It throws if a child element appears inside,
            // and on success it stands on the END_TAG.
            text = parser.nextText();
            // If the cursor is not on an END_TAG after nextText, nextTag advances to the next tag
            // so callers still find an end tag.
            if (parser.getEventType() != XmlPullParser.END_TAG) {
                parser.nextTag();
            }
        }
        return text;
    }

    /**
     * Returns 0 for null, empty, non-numeric or out-of-range text, since Integer.parseInt throws
     * NumberFormatException in each case. For example, "300" gives 300, while " 300" with a space
     * or "3000000000" gives 0.
     */
    private static int parseIntSafe(String intValue) {
        try {
            return Integer.parseInt(intValue);
        } catch (final Exception e) {
        }
        return 0;
    }

    public final String getDescription() {
        return description;
    }

    public final List<HashMap<String, String>> getImpressions() {
        // Returns null, not an empty list, when no impression element was seen.
        return impressionList;
    }

    public final String getTitle() {
        return title;
    }

    public final String getAdvertiser() {
        return advertiser;
    }

    public final String getErrorMessage() {
        // Only set by an error element nested in the first child; an error element as the first
        // child throws VastException instead.
        return errorMessage;
    }

    public final HashMap<String, Object> getCompanionAds() {
        // Never null after construction. Its keys are the two accepted type values, holding
        // CompanionAdParser objects, or the fixed key for a Creative.
        return companionAds;
    }


    /**
     * Reads a flat set of settings from one JSON object. Each setting uses isNull, which is true
     * both for a missing key and for an explicit JSON null, so both cases get the default on its
     * line. A present value of an unusable type makes getInt, getLong or getBoolean throw
     * JSONException. Being a static nested class, it needs no XmlParser instance.
     */
    public static class AdParamsParser {
        /**
         * While the seed is 226, paramSeed & 0x15f is 66, paramSeed & 0x178 is 96 and paramSeed
         * >>> 2 is 56, all used as decode arguments.
         */
        private static int paramSeed = 226;
        /**
         * Read only by decodeParamKey. Its entries are also used as decode arguments, so editing
         * one byte can change several keys.
         */
        private static final byte[] encodedParamKeys = {90, -38, 69, -77, -13, 17, -23, 12, -10, 9, -22, 10, -2, -8, -12, 10, -1, -20,
                -12, 5, -15, -2, -9, 12, -12, -9, 47, -34, -20, -6, -3, 30, -44, -6, -7, 11, -4, -3, 1, 8, -27, 17, -16,
                39, -32, -7, -1, -4, -15, -15, -2, -9, 12, -12, -9, 47, -34, -20, 39, -32, -7, -1, -4, -15, -4, -7, 2,
                -9, -2, 10, -4, -15, 10, -17, 8, -15, 8, -7, 5, -6, -15, 12, -20, 14, -15, -9, -12, 5, -2, -12, 10, -4,
                -13, 4, 25, -32, -15, 14, -15, 5, -13, -4, 16, -9, 33, -47, -2, -9, 12, -12, -9, 15, -2, -20, -12, -2,
                -12, -13, -4, 16, -9, 31, -44, 7, -2, -1, -20, 11, 10, 2, -4, -13, 42, -40, -6, -19, -8, 6, 8, -18, -5,
                -9, 3, -15, -2, -1, 14, -5, -11, 9, -25, 0, 3};

        private String adtype;
        private String adparams;
        private boolean sdkRedirect;
        private String videoPlayerBG;
        private long delay;
        private int refreshTime;
        private int closeRefreshTime;
        private int clickRefreshTime;
        private int doubleClick;
        private long closeDelay;
        private boolean addClose;
        private int contentBar;
        private String cicon;
        private int tagTypeContentbar;
        private int tagTypeEndcard;
        private int playerHeight = 180;
        private int contentBarHeight = 50;
        private int enableIframe = 0;
        private String trackUrl;
        /**
         * A boxed Boolean, so it stays null when the key is missing or null; callers can then tell
         * an absent value from false.
         */
        private Boolean optOut;

        public AdParamsParser(String adParams) throws JSONException {
            // Throws JSONException when the text is not a JSON object; an array or a bare value
            // fails as well.
            JSONObject adParamsObj = new JSONObject(adParams);

            adtype = adParamsObj.isNull(decodeParamKey(encodedParamKeys[151], encodedParamKeys[142], encodedParamKeys[35])) ? null : adParamsObj.getString(decodeParamKey(encodedParamKeys[151], encodedParamKeys[142], encodedParamKeys[35]));
            // The three refresh values default to 45 when missing or null; otherwise the given
            // number is used, so 30 gives 30.
            refreshTime = adParamsObj.isNull(decodeParamKey(encodedParamKeys[5], encodedParamKeys[39], encodedParamKeys[39] | 0x44)) ? 45 : adParamsObj.getInt(decodeParamKey(encodedParamKeys[5], encodedParamKeys[39], encodedParamKeys[39] | 0x44));
            closeRefreshTime = adParamsObj.isNull(decodeParamKey(encodedParamKeys[66], encodedParamKeys[151], encodedParamKeys[137])) ? 45 : adParamsObj.getInt(decodeParamKey(encodedParamKeys[66], encodedParamKeys[151], encodedParamKeys[137]));
            clickRefreshTime = adParamsObj.isNull(decodeParamKey(encodedParamKeys[66], encodedParamKeys[38], encodedParamKeys[121])) ? 45 : adParamsObj.getInt(decodeParamKey(encodedParamKeys[66], encodedParamKeys[38], encodedParamKeys[121]));
            // Defaults to true, so only an explicit false turns it off.
            sdkRedirect = adParamsObj.isNull(decodeParamKey(encodedParamKeys[39], encodedParamKeys[7], encodedParamKeys[7] | 0x81)) ? true : adParamsObj.getBoolean(decodeParamKey(encodedParamKeys[39], encodedParamKeys[7], encodedParamKeys[7] | 0x81));
            // Read with getLong, and 500 when missing or null.
            delay = adParamsObj.isNull(decodeParamKey(encodedParamKeys[66], encodedParamKeys[151], encodedParamKeys[151] | 0x7f)) ? 500 : adParamsObj.getLong(decodeParamKey(encodedParamKeys[66], encodedParamKeys[151], encodedParamKeys[151] | 0x7f));
            doubleClick = adParamsObj.isNull(decodeParamKey(encodedParamKeys[66], encodedParamKeys[38], encodedParamKeys[38] | 0x3a)) ? 0 : adParamsObj.getInt(decodeParamKey(encodedParamKeys[66], encodedParamKeys[38], encodedParamKeys[38] | 0x3a));
            // A present value is read as an int and multiplied by 1000 as a long, so 3 gives 3000
            // and 2.5 is truncated by getInt to 2, giving 2000. A missing value gives 1000
            // directly, the same as an input of 1.
            closeDelay = adParamsObj.isNull(decodeParamKey(encodedParamKeys[66], encodedParamKeys[151], encodedParamKeys[151] | 0x6d)) ? 1000 : adParamsObj.getInt(decodeParamKey(encodedParamKeys[66], encodedParamKeys[151], encodedParamKeys[151] | 0x6d)) * 1000L;
            // Defaults to true when missing or null.
            addClose = adParamsObj.isNull(decodeParamKey(encodedParamKeys[151], encodedParamKeys[19], 116)) ? true : adParamsObj.getBoolean(decodeParamKey(encodedParamKeys[151], encodedParamKeys[19], 116));
            contentBar = adParamsObj.isNull(decodeParamKey(encodedParamKeys[66], encodedParamKeys[123], 125)) ? 0 : adParamsObj.getInt(decodeParamKey(encodedParamKeys[66], encodedParamKeys[123], 125));
            adparams = adParamsObj.isNull(decodeParamKey(encodedParamKeys[151], encodedParamKeys[19], paramSeed & 0x15f)) ? null : adParamsObj.getString(decodeParamKey(encodedParamKeys[151], encodedParamKeys[19], paramSeed & 0x15f));
            cicon = adParamsObj.isNull(decodeParamKey(encodedParamKeys[66], encodedParamKeys[66], encodedParamKeys[93])) ? null : adParamsObj.getString(decodeParamKey(encodedParamKeys[66], encodedParamKeys[66], encodedParamKeys[93]));
            videoPlayerBG = adParamsObj.isNull(decodeParamKey(21, encodedParamKeys[93], encodedParamKeys[5])) ? null : adParamsObj.getString(decodeParamKey(21, encodedParamKeys[93], encodedParamKeys[5]));
            tagTypeContentbar = adParamsObj.isNull(decodeParamKey(encodedParamKeys[39], encodedParamKeys[7], encodedParamKeys[7] | 0x21)) ? 0 : adParamsObj.getInt(decodeParamKey(encodedParamKeys[39], encodedParamKeys[7], encodedParamKeys[7] | 0x21));
            tagTypeEndcard = adParamsObj.isNull(decodeParamKey(encodedParamKeys[39], encodedParamKeys[9], 28)) ? 0 : adParamsObj.getInt(decodeParamKey(encodedParamKeys[39], encodedParamKeys[9], 28));

            // The default 180 repeats the field initializer, so the result is the same whether or
            // not the key is present with a null value.
            playerHeight = adParamsObj.isNull(decodeParamKey(encodedParamKeys[111], encodedParamKeys[9], encodedParamKeys[9] | 0x62)) ? 180 : adParamsObj.getInt(decodeParamKey(encodedParamKeys[111], encodedParamKeys[9], encodedParamKeys[9] | 0x62));

            // Defaults to 50, matching the field initializer.
            contentBarHeight = adParamsObj.isNull(decodeParamKey(encodedParamKeys[66], -encodedParamKeys[4], paramSeed & 0x178)) ? 50 : adParamsObj.getInt(decodeParamKey(encodedParamKeys[66], -encodedParamKeys[4], paramSeed & 0x178));

            // Defaults to 0 when missing or null.
            enableIframe = adParamsObj.isNull(decodeParamKey(encodedParamKeys[93], encodedParamKeys[9], paramSeed >>> 2)) ? 0 : adParamsObj.getInt(decodeParamKey(encodedParamKeys[93], encodedParamKeys[9], paramSeed >>> 2));

            trackUrl = adParamsObj.isNull(decodeParamKey(-encodedParamKeys[135], encodedParamKeys[137], encodedParamKeys[151])) ? null : adParamsObj.getString(decodeParamKey(-encodedParamKeys[135], encodedParamKeys[137], encodedParamKeys[151]));

            // Only assigned when a non-null value is present, which keeps the null meaning of "not
            // given".
            if (!adParamsObj.isNull(decodeParamKey(encodedParamKeys[83], encodedParamKeys[142], 81)))
                optOut = adParamsObj.getBoolean(decodeParamKey(encodedParamKeys[83], encodedParamKeys[142], 81));

        }

        public String getAdtype() {
            return adtype;
        }

        public String getAdparams() {
            return adparams;
        }

        public boolean isSdkRedirect() {
            return sdkRedirect;
        }

        public String getVideoPlayerBG() {
            return videoPlayerBG;
        }

        public String getCicon() {
            return cicon;
        }

        public long getDelay() {
            return delay;
        }

        public int getRefreshTime() {
            return refreshTime;
        }

        public int getCloseRefreshTime() {
            return closeRefreshTime;
        }

        public int getClickRefreshTime() {
            return clickRefreshTime;
        }

        public int getDoubleClick() {
            return doubleClick;
        }

        public long getCloseDelay() {
            // Already scaled by 1000 in the constructor when the value came from JSON.
            return closeDelay;
        }

        public boolean isAddClose() {
            return addClose;
        }

        public int getContentBar() {
            return contentBar;
        }

        public int getTagTypeContentbar() {
            return tagTypeContentbar;
        }

        public int getTagTypeEndcard() {
            return tagTypeEndcard;
        }

        public int getPlayerHeight() {
            return playerHeight;
        }

        public int getContentBarHeight() {
            return contentBarHeight;
        }

        public int getEnableIframe() {
            return enableIframe;
        }

        public String getTrackUrl() {
            return trackUrl;
        }

        public Boolean getOptOut(){
            // May return null; unboxing the result directly into a boolean then throws
            // NullPointerException.
            return optOut;
        }

        // Rebuilds a key from the encoded table of this class
        private static String decodeParamKey(int first, int length, int offset) {
            // Builds length + 3 bytes. The first byte is first + 97, and each later byte subtracts
            // the table entry at the running position plus 3, starting at index 145 - offset. For
            // example, an entry of 5 lowers the running value by 8. A call reads length + 2
            // entries, which must lie inside the table.
            byte[] encoded = encodedParamKeys;
            int current = first + 97;
            int size = length + 3;
            int position = 145 - offset;
            byte[] byteArray = new byte[size];
            int last = size - 1;
            int index = 0;
            if (encoded == null) {
                current = position + -current - 3;
                ++position;
            }
            while (true) {
                // Each byte keeps only the low 8 bits of the running int.
                byteArray[index] = (byte) current;
                if (index == last) break;
                ++index;
                current += -encoded[position] - 3;
                ++position;
            }
            // Each byte becomes the char b & 0xff; intern returns the pooled instance.
            return new String(byteArray, 0).intern();
        }
    }


    // Rebuilds a string from the encoded table of the outer class
    private static String decodeString(int offset, int first, int length) {
        // Builds length + 2 bytes. The first byte is first + 32, and each later byte adds the
        // table entry at the running position minus 1, starting at index offset + 4. A call reads
        // length + 1 entries; a negative resulting position or one past the end throws
        // ArrayIndexOutOfBoundsException.
        int current = first + 32;
        int size = length + 2;
        byte[] encoded = encodedStrings;
        int position = offset + 4;
        byte[] byteArray = new byte[size];
        int last = size - 1;
        int index = 0;
        if (encoded == null) {
            current = position++ + current - 1;
        }
        while (true) {
            // Only the low 8 bits of the running sum are stored.
            byteArray[index] = (byte) current;
            if (index == last) break;
            current += encoded[position] - 1;
            ++index;
            ++position;
        }
        // Each byte becomes the char b & 0xff, so every char is in 0..255.
        return new String(byteArray, 0).intern();
    }

    /**
     * A non-final static used in decode arguments, so reassigning it would change every string
     * built from it. While it is 13, decodeSeed | 0xb0 is 189 and decodeSeed | 0x50 is 93.
     */
    private static int decodeSeed = 13;
    /**
     * Read by decodeString and also indexed directly for decode arguments, so changing one byte
     * can alter several rebuilt strings. Static initialisation finishes before any constructor
     * runs, so every decode call sees the filled table.
     */
    private static final byte[] encodedStrings = {37, 107, -121, 12, 36, 19, -16, 14, 3, -10, 11, -13, -68, 79, -12, 13, -7, -42,
            -25, -20, 19, 2, -25, -25, 37, 4, 3, -12, 15, 1, -9, 7, 0, -77, 42, 28, -41, -25, 38, 9, -20, 12, -2, -4,
            -67, 87, -20, 19, 2, -83, 57, -10, 32, 3, -10, 2, 8, -11, 81, 3, -8, -5, 3, -42, -25, -4, 4, 6, -4, -41,
            -25, 37, 4, 3, -12, 15, 1, -9, 7, 0, -16, 14, 2, -9, 7, 0, 3, -10, 2, 8, -49, -25, 35, -2, 5, -16, 21, 35,
            -2, 5, -16, 21, -88, 54, -2, -8, -14, -25, 36, -67, 85, -10, 12, -7, -6, -42, -25, 13, 0, 7, -14, 10, 7,
            -17, 0, 18, 2, -18, 20, 2, -1, 36, -15, 22, 12, -7, -6, 36, 34, 15, -15, 16, -8, 8, 5, -10, 7, 0, 34, 15,
            -15, -66, 27, -11, 86, -2, -8, -46, -25, 10, -9, 0, -1, 18, -13, 36, 19, -16, 14, 3, -10, 11, -13, 14, 19,
            -2, 1, -12, 10, -10, 23, 38, 6, -9, -4, 2, -68, 66, 4, -67, 85, -18, 7, 18, 18, 2, -9, 6, -6, -70, 87, -20,
            19, 2, -83, 57, 22, 0, -45, 1, 1, 1, 1, 1, 1, -15, 1, -20, 19, 2, 41, 4, 5, 6, -88, 53, 14, 7, -44, -25, 36,
            -26, -4, 48, -12, -3, 20, -10, 14, -16, 13, 1, -3, -53, -10, 1, 74, -10, 0, 5, 6, -8, 1, -61, 66, 4, -10,
            -55, 72, -68, -1, 54, 12, -11, -51, 56, 0, -3, 20, 2, -2, -12, 15, -68, 59, 13, -6, 0, -72, 78, 3, -2, -11,
            3, 15, 1, -69, 66, -12, 13, -7, 15, -2, -14, 3, 3, 15, -11, 68, 19, -2, -55, -25, 36, -67, 38, 46, 1, -2, 4,
            -55, -25, 36, -16, 39, -4, -14, 9, -76, 87, -16, 14, 2, -9, 7, 0, -51, -25, 12, 19, 2, -83, 87, -16, 14, 2,
            -9, 7, 0, -51, -25, -12, -4, 2, 11, 34, -18, 20, 2, -1, -56, -25, 36, -16, 39, -5, 2, -14, 9, 35, -8, -5, 7,
            6, -6, 38, 46, 1, -2, 4, -55, -25, -11, 79, -12, 13, -7, -42, -25, 46, 1, -2, 4, 30, 6, -8, -3, 18};
}
