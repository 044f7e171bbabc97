/*
 * Runs hand-written XML through the app's SAX handlers and checks what they collect: article
 * fields and rewritten content, numbered and escaped comments, and the feed list, plus the date
 * helper. parse builds a new namespace-aware reader on every call and each test passes in a new
 * handler, so no test sees state left by another.
 */
package com.jalverix.android.duonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalverix.android.duonews.initial.Flux;
import com.jalverix.android.duonews.initial.SaxFluxHandler;

import java.io.StringReader;
import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ParsingTest {

	/**
	 * One helper serves all three handler types; it returns the handler it was given so the test
	 * can read the collected result straight from it.
	 */
	static <H extends DefaultHandler> H parse(H handler, String xml) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		XMLReader xr = spf.newSAXParser().getXMLReader();
		xr.setContentHandler(handler);
		xr.parse(new InputSource(new StringReader(xml)));
		return handler;
	}

	@Test
	public void articleFieldsThumbnailImagesAndVideoMarkers() throws Exception {
		String bare = "<ARTICLE id=\"8\"><TITRE>Bare</TITRE><ALAUNE>c</ALAUNE><RESUME>r</RESUME><DATE>d</DATE><CONTENU>x</CONTENU></ARTICLE>";
		String full = Site.article(7, "Full", "<img src=\"http://x/p.png\" />[youtube]http://v/1[/youtube][vimeo]http://v/2[/vimeo]"
				+ "[dailymotion]http://v/3[/dailymotion]", "<MINIATURE>http://x/t.png</MINIATURE>"
				+ "<IMAGES><IMAGE><IMAGENOM>7_p.png</IMAGENOM><IMAGEURL>http://x/p.png</IMAGEURL></IMAGE></IMAGES>");
		// The feed is bare, full, bare: the third article checks that the author fields of the
		// full article before it do not carry over into a later article that has none.
		Articles articles = parse(new SaxArticlesHandler(), Site.feed(bare, full, bare)).getArticles();

		Article first = articles.getArticle(0);
		assertEquals("", first.getAuteur());
		assertNull(first.getUrlImage());
		assertTrue(first.getListeImg().isEmpty());

		Article a = articles.getArticle(1);
		// The expected values follow from Site.article with id 7: ALAUNE gives "chapeau 7", the
		// url attribute gives the article address, and MINIATURE gives the thumbnail.
		assertEquals(Arrays.asList(7, "Full", "chapeau 7", "chapeau", "resume 7", "2026-12-14 09:30:00", "Ann", "Editor",
				"http://www.feedsite.example/articles/7", "http://x/t.png"),
				Arrays.asList(a.getId(), a.getTitre(), a.getChapeau(), a.getTypeChapeau(), a.getResume(), a.getDate(),
						a.getAuteur(), a.getAuteurDescription(), a.getUrlArticle(), a.getUrlImage()));
		assertEquals("7_p.png", a.getListeImg().get(0).getNomImage());
		assertEquals("http://x/p.png", a.getListeImg().get(0).getUrlImage());
		// The img src changes from the image URL to its IMAGENOM file name, 7_p.png. Each
		// [youtube], [vimeo] or [dailymotion] marker becomes a link to its URL around that
		// service's large icon, with a line break before and after.
		assertEquals("<img src=\"7_p.png\" />"
				+ "<br /><a href=\"http://v/1\"><img src=\"youtube_large.png\" /></a><br />"
				+ "<br /><a href=\"http://v/2\"><img src=\"vimeo_large.png\" /></a><br />"
				+ "<br /><a href=\"http://v/3\"><img src=\"dailymotion_large.png\" /></a><br />", a.getContenu());
		// The third article repeats the first, so empty author and description here show that the
		// fields are cleared for each article.
		assertEquals(Arrays.asList("", ""), Arrays.asList(articles.getArticle(2).getAuteur(), articles.getArticle(2).getAuteurDescription()));
	}

	@Test
	public void commentsAreNumberedAndTheirTextMadeSafeForTheWebView() throws Exception {
		// The first comment holds a percent sign and non-ASCII text, which must come out as the
		// entity form shown below so the WebView shows it as written.
		List<Commentaire> comments = parse(new SaxCommentairesHandler(), "<C><COMMENTAIRE><AUTEUR>A</AUTEUR><DATE>d1</DATE>"
				+ "<CONTENU>100% d\u221a\u00a9j\u221a\u2020</CONTENU></COMMENTAIRE><COMMENTAIRE><AUTEUR>B</AUTEUR>"
				+ "<DATE>d2</DATE><CONTENU>ok</CONTENU></COMMENTAIRE></C>").getListeCom();
		assertEquals(2, comments.size());
		for (int i = 0; i < 2; i++) {
			Commentaire c = comments.get(i);
			// Numbering starts at 1 and follows document order: the first comment is 1, the second
			// 2.
			assertEquals(i == 0 ? Arrays.asList(1, "A", "d1", "100&#37; d&eacute;j&agrave;") : Arrays.asList(2, "B", "d2", "ok"),
					Arrays.asList(c.getNum(), c.getAuteur(), c.getDate(), c.getContenu()));
		}
	}

	@Test
	public void fluxKeepsEveryAddressTheLastOneToo() throws Exception {
		Flux flux = parse(new SaxFluxHandler(), "<FLUXS><FLUX type=\"1\"><SHORTNAME>A</SHORTNAME><NAME>a</NAME>"
				+ "<ADRESSE>http://x/?a=1&amp;b=2</ADRESSE></FLUX><FLUX type=\"2\"><SHORTNAME>B</SHORTNAME><NAME>b</NAME>"
				+ "<ADRESSE>http://x/b</ADRESSE></FLUX></FLUXS>").getFlux();
		// The &amp; entity reaches the list as a plain &. The last FLUX's address must be kept
		// too, not only addresses followed by another FLUX.
		assertEquals(Arrays.asList("http://x/?a=1&b=2", "http://x/b"), flux.getAdresses());
		assertEquals(Arrays.asList("A", "B"), flux.getShortNames());
		// The type attributes come back as integers, in the same order as the addresses and short
		// names.
		assertEquals(Arrays.asList(1, 2), flux.getType());
	}

	@Test
	public void stringToDateGivesTheEnglishDateAndTheHour() throws Exception {
		// 2026-12-04 09:05:33 gives the English month name, a two-digit day and the year, and the
		// time as 09h05, without seconds.
		assertEquals(Arrays.asList("December 04, 2026", "09h05"), Utils.stringToDate("2026-12-04 09:05:33", ""));
		try {
			// A day-first string without seconds must throw ParseException rather than return some
			// date.
			Utils.stringToDate("04/12/2026 09:05", "");
			fail();
		} catch (ParseException expected) {
		}
	}
}
