/*
 * Parses Markdown text and prints the top-level block tree in a compact form, so each case
 * compares one string. Quotes print as Q{...}, breaks as ---, and paragraphs as their quoted
 * literal, with siblings separated by a space. Other tests read parser.paragraphs to get the link
 * definitions that each paragraph's DefinitionParser collected, with their label, destination,
 * title and source spans.
 */
package com.quatetra.sdk.markdown;

import static org.junit.Assert.assertEquals;

import com.quatetra.sdk.node.BlockQuote;
import com.quatetra.sdk.node.LinkDefinition;
import com.quatetra.sdk.node.Node;
import com.quatetra.sdk.node.Paragraph;
import com.quatetra.sdk.node.ThematicBreak;

import org.junit.Test;

public class MarkdownParserTest {

    /** The tree in short: Q{...} a quote, --- a break, each paragraph's text in quotes. */
    private static String tree(String text) {
        StringBuilder sb = new StringBuilder();
        write(new MarkdownParser().parse(text), sb);
        return sb.toString();
    }

    /**
     * Walks the children through firstChild and next, recursing into quotes; any other node is
     * taken to be a Paragraph, so the inputs hold only quotes, breaks, definitions and paragraphs.
     */
    private static void write(Node parent, StringBuilder sb) {
        for (Node node = parent.firstChild; node != null; node = node.next) {
            if (node instanceof BlockQuote) {
                sb.append("Q{");
                write(node, sb);
                sb.append("}");
            } else if (node instanceof ThematicBreak) {
                sb.append("---");
            } else {
                sb.append('"').append(((Paragraph) node).literal).append('"');
            }
            // A space goes only between siblings, so an empty document prints an empty string.
            sb.append(node.next != null ? " " : "");
        }
    }

    @Test
    public void quotesStartUnderFourColumnsOfIndentAndEndAtABreakOrBlankLine() {
        // Two spaces before > still open a quote, and the blank line ends it, leaving c outside;
        // four spaces, as in the last case, make the lines plain paragraph text.
        assertEquals("Q{\"a\nb\"} \"c\"", tree("> a\n  >b\n\nc"));
        // A tab after > counts as the optional space, so the literal is foo with no leading
        // whitespace.
        assertEquals("Q{\"foo\"}", tree(">\tfoo"));
        // A bare > line ends the inner quote but keeps y in the outer one.
        assertEquals("Q{Q{\"x\"} \"y\"}", tree("> > x\n>\n> y"));
        assertEquals("Q{\"a\"} ---", tree("> a\n***"));
        assertEquals("\"> x\n***\"", tree("    > x\n    ***"));
    }

    @Test
    public void breaksNeedThreeOfOneKindAndCutParagraphs() {
        // Spaces and tabs between markers are allowed; two dashes are too few and stay text.
        assertEquals("--- --- --- \"--\"", tree("***\n - - -\n_\t_ _\n--"));
        // Here --- after a paragraph line is expected as a break, and mixed * and - markers stay
        // paragraph text.
        assertEquals("\"a\" --- \"*-*\n**-\"", tree("a\n---\n*-*\n**-"));
    }

    @Test
    public void definitionsLeaveTheTextAndInvalidOnesStay() {
        // Every definition is consumed, including one with an escaped bracket in its label and one
        // whose destination and title sit on following lines, leaving only text.
        assertEquals("\"text\"", tree("[a]: /url \"T\"\n[b]: <x y>\n[c\\]d]:\n  /u(r)l\n  'T'\n[e]: /e\ntext"));
        // Definitions alone print nothing; a tab may separate label and destination, and a title
        // may be in parentheses.
        assertEquals("", tree("[a]: /url\n\n[b]:\t/b (t)"));
        // Each invalid form stays as paragraph text: junk after the title, an unbalanced
        // parenthesis, an empty label, no destination, an unclosed angle bracket.
        assertEquals("\"[a]: /url \"t\" x\" \"[b]: /u(rl\" \"[]: /x\" \"[c]:\" \"[d]: <x\"",
                tree("[a]: /url \"t\" x\n\n[b]: /u(rl\n\n[]: /x\n\n[c]:\n\n[d]: <x"));
        // When the next line is not a valid title, the definition stands without one and that line
        // starts the paragraph.
        assertEquals("\"\"t\" junk\"", tree("[a]: /url\n\"t\" junk"));
    }

    @Test
    public void definitionsKeepLabelDestinationAndTitle() {
        MarkdownParser parser = new MarkdownParser();
        // The stored values decode escapes and the entity, the double space in the label is kept
        // as written, and a definition without a title stores null.
        parser.parse("[Foo  Bar]: <a\\*b> \"t &amp; \\\"q\\\"\"\n[x]: /y\nz");
        DefinitionParser state = parser.paragraphs.get(0).state;
        assertEquals("Foo  Bar|a*b|t & \"q\"", state.definitions.get(0).label + "|"
                + state.definitions.get(0).destination + "|" + state.definitions.get(0).title);
        assertEquals("x|/y|null", state.definitions.get(1).label + "|"
                + state.definitions.get(1).destination + "|" + state.definitions.get(1).title);
    }

    @Test
    public void definitionsStillCompleteWhenTheParagraphEndsAreKept() {
        MarkdownParser parser = new MarkdownParser();
        StringBuilder shown = new StringBuilder();
        // A blank line splits two paragraphs, each with its own DefinitionParser, reached at index
        // 0 and 1.
        write(parser.parse("[a]: /a\n[b]: /b\n\n[c]: /c\n\"t\" x"), shown);
        assertEquals("\"\"t\" x\"", shown.toString());
        LinkDefinition b = parser.paragraphs.get(0).state.definitions.get(1);
        LinkDefinition c = parser.paragraphs.get(1).state.definitions.get(0);
        // b records exactly one source span.
        assertEquals("b|/b|null|1 c|/c|null", b.label + "|" + b.destination + "|" + b.title + "|"
                + b.sourceSpans.size() + " " + c.label + "|" + c.destination + "|" + c.title);
    }
}
