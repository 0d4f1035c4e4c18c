package com.norretec.sortlypro.objectlayer.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NorretecLabelTest {

    @Test
    public void theThreeLabelUrlFormsAreRead() {
        // %20 in the title is decoded to a space.
        NorretecLabel legacy = NorretecLabel.Companion.parse("sortlylabel://1|2x1|Red%20drill|ff0000|k");
        assertEquals(NorretecLabel.Version.legacyPre, legacy.getFormat());
        assertEquals("2x1", legacy.getLabelSize());
        assertEquals("Red drill", legacy.getTitle());
        assertEquals("ff0000", legacy.getColorHex());

        NorretecLabel pre = NorretecLabel.Companion.parse("sy://r1/2x1/3/u42/k/Shelf%20A");
        assertEquals(NorretecLabel.Version.pre, pre.getFormat());
        assertEquals(Integer.valueOf(3), pre.getColorIndex());
        assertEquals("Shelf A", pre.getTitle());
        // Only the length of the source hash is checked (32), not its value.
        assertEquals(32, pre.getSourceHash().length());
        // Everything after the fixed segments is the title, including any slashes, so "a/b" stays
        // whole.
        assertEquals("a/b", NorretecLabel.Companion.parse("sy://c1/2x1/3/u42/k/a/b").getTitle());

        NorretecLabel post = NorretecLabel.Companion.parse("sy://o1/2x1/c/3/node-7");
        assertEquals(NorretecLabel.Version.post, post.getFormat());
        // The flags asserted for this post URL are 8 and 4 set, 2 and 1 clear. The URL has no
        // title segment, and parse reports "UNKNOWN".
        assertTrue(post.isPostWithFlag8() && post.isPostWithFlag4());
        assertFalse(post.isPostWithFlag2() || post.isPostWithFlag1());
        assertEquals("UNKNOWN", post.getTitle());
    }

    @Test
    public void otherCodesAreNoLabels() {
        assertNull(NorretecLabel.Companion.parse(null));
        assertNull(NorretecLabel.Companion.parse("https://example.com/x"));
        assertNull(NorretecLabel.Companion.parse("sortlylabel://1|2x1|Drill"));
        assertNull(NorretecLabel.Companion.parse("sy://r1/2x1/3"));
        assertNull(NorretecLabel.Companion.parse("sy://o1/2x1/c/3"));
        assertNull(NorretecLabel.Companion.parse("sy://x1/2x1/c/3/4"));
    }
}
