/*
 * Models one text block of an article: its text, its page rectangles, a display type and its
 * formatting markups. Blocks come from JSON, where the role and the markups choose the type, or
 * from XML through TextBlockParser. TextBlockParser registers start, text and rect listeners that
 * fill the block held in its block field. getCurrentBlock returns that block only when it has text
 * or rectangles.
 */
package app.article2;

import android.sax.Element;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import json.JsonUtils;

public final class TextBlock {
    public final ArrayList rects = new ArrayList();
    /**
     * Holds one of the Type constants; the JSON constructor may overwrite it, first from the role
     * and then from the markups.
     */
    public int type = Type.Normal;
    public final ArrayList markups = new ArrayList();
    public String text;

    public TextBlock(String text) {
        this.text = text;
    }

    public TextBlock() {
    }

    public TextBlock(JsonElement json) {

        // A JSON primitive becomes the text alone, keeping the Normal type and no markups; an
        // array or JSON null leaves text null.
        if (json.isJsonPrimitive()) {
            this.text = json.getAsString();
        } else if (json.isJsonObject()) {

            JsonObject o = json.getAsJsonObject();

            this.text = JsonUtils.getString(o, "", new String[]{"Text", "text"});

            String role = JsonUtils.getString(o, null, new String[]{"Role", "type"});
            // When no role is found, the markups are never read, so such a block stays Normal with
            // no markups.
            if (role == null) {
                return;
            }

            // Roles other than annotation, title and paratitle keep Normal.
            switch (role) {
                case "annotation":
                    type = Type.Quote;
                    break;
                case "title":
                case "paratitle":
                    type = Type.Title;
                    break;
            }

            JsonArray markups = null;
            // The lowercase key is used when both keys are present.
            for (String k : new String[]{"markups", "Markups"}) {
                JsonArray array = JsonUtils.getArray(k, o);
                if (array != null) {
                    markups = array;
                    break;
                }
            }

            if (markups != null) {
                Iterator<JsonElement> iterator = markups.iterator();

                while (iterator.hasNext()) {
                    JsonElement e = iterator.next();
                    if (e.isJsonObject()) {
                        Markup m = new Markup(e);
                        // Text formatting markups that cover no characters are skipped
                        if (m.formatting == TextBlock.MarkupType.BOLD || m.formatting == TextBlock.MarkupType.ITALIC || m.formatting == TextBlock.MarkupType.LINK || m.formatting == TextBlock.MarkupType.UPPERCASE || m.formatting == TextBlock.MarkupType.LOWERCASE) {
                            // E.g. a bold markup with start 5 and end 5 is dropped, while a QUOTE
                            // or HTML markup with the same range is kept and still changes the
                            // type.
                            if (m.end <= m.start) {
                                continue;
                            }
                        }

                        this.markups.add(m);
                        // Markups keep their input order, and each QUOTE or HTML markup overrides
                        // the type, so the last such markup decides, even over a Title set from
                        // the role.
                        if (m.formatting == TextBlock.MarkupType.QUOTE) {
                            type = Type.Quote;
                        } else if (m.formatting == TextBlock.MarkupType.HTML) {
                            type = Type.Html;
                        }
                    }
                }
            }

        }
    }

    public final boolean isEmpty() {
        // A block counts as empty with null or zero-length text and no rectangles; its markups and
        // type do not count.
        return TextUtils.isEmpty(text) && rects.size() == 0;
    }

    @Override
    public final String toString() {
        return text;
    }

    public static enum MarkupType {
        UNDEFINED(0),
        BOLD(1),
        ITALIC(2),
        LINK(3),
        QUOTE(4),
        UPPERCASE(5),
        LOWERCASE(6),
        HTML(7);

        public final int value;

        MarkupType(int value) {
            this.value = value;
        }

        /**
         * Maps a stored integer back to its constant by linear search; a number with no matching
         * constant, such as 9, gives UNDEFINED instead of throwing.
         */
        public static MarkupType valueOf(int value) {
            MarkupType[] types = values();
            int i = 0;

            for (int count = types.length; i < count; ++i) {
                MarkupType t = types[i];
                if (t.value == value) {
                    return t;
                }
            }

            return UNDEFINED;
        }
    }

    /**
     * Int constants stored in the type field.
     */
    public final class Type {
        public static final int Normal = 0;
        public static final int Quote = 1;
        public static final int Title = 2;
        public static final int Html = 3;
    }

    public static final class Markup {
        public final int start;
        public final int end;
        public final MarkupType formatting;
        public final String href;
        public final String html;
        public final String thumbnailUrl;
        public final String videoId;

        public Markup(JsonElement json) {
            // start and end default to 0, and a missing formatting gives UNDEFINED through
            // valueOf(0).
            this.start = JsonUtils.getInt(json, "start", 0);
            this.end = JsonUtils.getInt(json, "end", 0);
            this.formatting = TextBlock.MarkupType.valueOf(JsonUtils.getInt(json, "formatting", 0));
            JsonObject attributes = JsonUtils.getObject("attributes", json);
            // Without an attributes object the four attribute strings are null.
            if (attributes != null) {
                this.href = JsonUtils.getString(attributes, "href", "");
                this.html = JsonUtils.getString(attributes, "html", "");
                JsonUtils.getInt(attributes, "width", 0);
                JsonUtils.getInt(attributes, "height", 0);
                this.thumbnailUrl = JsonUtils.getString(attributes, "thumbnailUrl", "");
                this.videoId = JsonUtils.getString(attributes, "videoId", "");
            } else {
                this.href = null;
                this.html = null;
                this.thumbnailUrl = null;
                this.videoId = null;
            }

        }
    }

    public static final class TextBlockParser {

        public TextBlock block;

        public TextBlockParser(Element body) {

            // The three listeners share this parser: start creates a fresh block, and the text and
            // rect handlers write into it, so they rely on start having run for the enclosing
            // element first.
            body.setStartElementListener(new TextBlockStartListener(this));
            body.getChild("text").setEndTextElementListener(new TextEndListener(this));
            body.getChild("rect").setEndTextElementListener(new RectEndListener(this));

        }

        /**
         * Returns null both when no element has started and when the current block is empty, so
         * callers cannot tell those cases apart.
         */
        public final TextBlock getCurrentBlock() {
            TextBlock b = block;
            if (b != null) {
                if (b.isEmpty()) {
                    return null;
                } else {
                    return block;
                }
            } else {
                return null;
            }
        }
    }
}
