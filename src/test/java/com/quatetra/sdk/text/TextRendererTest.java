/*
 * Renders Markdown into a TextView through TextRenderer and checks the resulting Spanned text and
 * span ranges. Item, heading and link spans are built straight from their factories after props
 * are set on a ComponentContext. A last case checks how SpanTextBuilder.subSequence cuts a span
 * that begins before the cut.
 */
package com.quatetra.sdk.text;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.Spanned;
import android.widget.TextView;

import com.quatetra.sdk.component.BlockQuoteComponent;
import com.quatetra.sdk.component.BulletItemComponent;
import com.quatetra.sdk.component.HeadingComponent;
import com.quatetra.sdk.component.LinkComponent;
import com.quatetra.sdk.component.OrderedItemComponent;
import com.quatetra.sdk.component.ThematicBreakComponent;
import com.quatetra.sdk.factory.BulletFactory;
import com.quatetra.sdk.factory.HeadingFactory;
import com.quatetra.sdk.factory.LinkFactory;
import com.quatetra.sdk.props.ComponentProps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextRendererTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rendersQuoteLazyLineRuleAndDropsDefinitions() {
        TextView tv = new TextView(app);
        // The lazy line continues the quote's paragraph, the rule becomes a single no-break space,
        // and the definition vanishes, leaving text.
        TextRenderer.create(app).render(tv, "> quote\n> more\nlazy\n\n---\n\n[a]: /url \"T\"\ntext\n");
        Spanned shown = (Spanned) tv.getText();
        assertEquals("quote\nmore\nlazy\n\n\u00a0\n\ntext", shown.toString());
        Object[] quotes = shown.getSpans(0, shown.length(), BlockQuoteComponent.class);
        assertEquals(1, quotes.length);
        assertEquals(0, shown.getSpanStart(quotes[0]));
        // quote, more and lazy with their two newlines make 15 characters, so the quote span runs
        // from 0 to 15 and excludes the newlines after it.
        assertEquals(15, shown.getSpanEnd(quotes[0]));
        Object[] rules = shown.getSpans(0, shown.length(), ThematicBreakComponent.class);
        assertEquals(1, rules.length);
        // Two newlines follow the 15 quote characters, so the no-break space sits at 17 and the
        // rule span covers exactly that one character.
        assertEquals(17, shown.getSpanStart(rules[0]));
        assertEquals(18, shown.getSpanEnd(rules[0]));
    }

    @Test
    public void factoriesMakeTheirSpansFromTheProps() {
        ComponentSpec spec = TextRenderer.create(app).spec;
        ComponentContext context = new ComponentContext();
        // ITEM_TYPE decides which component BulletFactory returns: one holding the level for
        // BULLET, one holding the number for ORDERED.
        ComponentProps.ITEM_TYPE.set(context, ComponentProps.ItemType.BULLET);
        ComponentProps.BULLET_LEVEL.set(context, 2);
        assertEquals(2, ((BulletItemComponent) new BulletFactory().create(spec, context)).level);
        ComponentProps.ITEM_TYPE.set(context, ComponentProps.ItemType.ORDERED);
        ComponentProps.ORDERED_NUMBER.set(context, 3);
        // The ordered number 3 becomes 3, a dot and a no-break space.
        assertEquals("3.\u00a0", ((OrderedItemComponent) new BulletFactory().create(spec, context)).number);
        // The context still holds the earlier props; HeadingFactory reads LEVEL from it.
        ComponentProps.LEVEL.set(context, 2);
        assertEquals(2, ((HeadingComponent) new HeadingFactory().create(spec, context)).level);
        ComponentProps.DESTINATION.set(context, "https://a.example/p");
        LinkComponent link = (LinkComponent) new LinkFactory().create(spec, context);
        assertEquals("https://a.example/p", link.getURL());
    }

    @Test
    public void aSubSequenceCutsASpanBegunBeforeItWhereTheSpanEnds() {
        SpanTextBuilder builder = new SpanTextBuilder("abcdef");
        Object span = new Object();
        builder.addSpan(span, 1, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Span 1 to 4 cut to 2 to 6: the start is clamped to 2 and shifted to 0, and the end 4
        // shifts to 2.
        Spanned sub = (Spanned) builder.subSequence(2, 6);
        assertEquals(0, sub.getSpanStart(span));
        assertEquals(2, sub.getSpanEnd(span));
    }
}
