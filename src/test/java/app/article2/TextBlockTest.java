/*
 * Checks how TextBlock reads a JSON block whose keys come in different spellings ("Text" or
 * "text", "Role" or "type", "markups" or "Markups"). The role becomes the block type unless a
 * markup marks the block as a quote.
 */
package app.article2;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;

import org.junit.Test;

public class TextBlockTest {
    @Test
    public void titleRoleGivesTitleAndEmptyFormattingIsDropped() {
        // The first markup starts and ends at 3, so it covers no text and is dropped; only the
        // second, formatting 2, remains and is read as italic.
        TextBlock block = new TextBlock(JsonParser.parseString(
                "{\"Text\":\"Headline\",\"Role\":\"title\",\"markups\":["
                        + "{\"start\":3,\"end\":3,\"formatting\":1},"
                        + "{\"start\":0,\"end\":4,\"formatting\":2}]}"));

        assertEquals("Headline", block.text);
        assertEquals(TextBlock.Type.Title, block.type);
        assertEquals(1, block.markups.size());
        assertEquals(TextBlock.MarkupType.ITALIC, ((TextBlock.Markup) block.markups.get(0)).formatting);
    }

    @Test
    public void quoteMarkupOverridesTheRole() {
        TextBlock block = new TextBlock(JsonParser.parseString(
                "{\"text\":\"Said\",\"type\":\"title\",\"Markups\":[{\"start\":0,\"end\":4,\"formatting\":4}]}"));

        // Formatting 4 on a block typed title still makes it a quote, so the markup wins over the
        // role.
        assertEquals(TextBlock.Type.Quote, block.type);
    }
}
