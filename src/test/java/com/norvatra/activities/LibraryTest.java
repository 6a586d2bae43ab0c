/*
 * Exercises library classes directly, with no screens involved. It covers a dependency runtime
 * assembled from registrar class names, Jsoup's HTML cleaning, the number formatters, the JSON
 * stream requests and the item catalog's ordering. It also covers UTF-8 decoding and WebSocket
 * framing, JSON-to-record parsing, the star-separated order replies, XML text lookup, and the
 * crypto and date helpers. Each test builds its own inputs, so the tests can run in any order. The
 * one exception is the shared item catalog, which a test swaps out and then restores.
 */
package com.norvatra.activities;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentDiscovery;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.i;
import com.google.firebase.components.n;
import com.norvatra.activities.api.parser.DbParser;
import com.norvatra.activities.api.parser.DeParser;
import com.norvatra.activities.api.parser.OrderStatusParser;
import com.norvatra.activities.codec.TextCodec;
import com.norvatra.activities.data.format.AbbreviatedFormatter;
import com.norvatra.activities.data.format.ChangeFormatter;
import com.norvatra.activities.data.format.DeltaFormatter;
import com.norvatra.activities.data.format.ItemCatalog;
import com.norvatra.activities.data.format.MessageBuilder;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.data.format.PercentFormatter;
import com.norvatra.activities.data.websocket.Draft;
import com.norvatra.activities.data.websocket.Frame;
import com.norvatra.activities.data2.XmlParser;
import com.norvatra.activities.http.message.HttpResponseImpl;
import com.norvatra.activities.net.http.exceptions.InvalidDataException;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.records.JsonRecordParser;
import com.norvatra.activities.utils.CryptoUtils;
import com.norvatra.activities.utils.DateUtils;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The library pieces of the first commit: component runtime, HTML cleaner, formatters, codecs, parsers. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	/**
	 * Greeter's constructor needs a Clock; the registrar's Clock factory returns one that always
	 * reads 42.
	 */
	public interface Clock { long now(); }

	/** Needs a clock and publishes String events. */
	public static final class Greeter {
		final Clock clock;
		final com.google.firebase.b.c events;
		Greeter(Clock clock, com.google.firebase.b.c events) { this.clock = clock; this.events = events; }
		/**
		 * Publishes a String event whose payload is "hello " plus the name; the first test's
		 * subscriber reads that payload back.
		 */
		void greet(String name) { events.publish(new com.google.firebase.b.a_2<>(String.class, "hello " + name)); }
	}

	/**
	 * Counts how many times the registrar's Clock factory runs. It is static and never reset, so
	 * the 0-then-1 check relies on no other test in this class building that factory.
	 */
	static final AtomicInteger clocksBuilt = new AtomicInteger();

	/** Found by its class name, as registrars are. */
	public static final class Registrar implements ComponentRegistrar {
		@Override
		public List<Component<?>> getComponents() {
			// Greeter declares the Clock it reads and String as the event type it publishes. The
			// second test shows that greet fails without that publishes declaration.
			return Arrays.<Component<?>>asList(
					Component.a(Greeter.class).add(Dependency.a(Clock.class)).publishes(String.class)
							.a(c -> new Greeter(c.a(Clock.class), c.a(com.google.firebase.b.c.class))).a(),
					Component.a(Clock.class).a(c -> { clocksBuilt.incrementAndGet(); return () -> 42L; }).a());
		}
	}

	@Test
	public void componentRuntimeBuildsDiscoveredComponentsOnceOnRequestAndDeliversTheirEvents() {
		// Of the three names, one is this registrar, one names no class and one is not a
		// registrar. Exactly one registrar must come back, so the other two are skipped rather
		// than raising an error.
		List<ComponentRegistrar> found = ComponentDiscovery.a(Arrays.asList(Registrar.class.getName(), "no.such.Registrar", String.class.getName()));
		assertEquals(1, found.size());
		// Runnable::run runs each handed task at once on the calling thread, so events reach the
		// list before greet returns.
		n runtime = new n(Runnable::run, found);
		// Building the runtime runs no factory; components are made only when first requested.
		assertEquals(0, clocksBuilt.get());
		// the event bus is registered under both event interfaces
		assertSame(runtime.a(com.google.firebase.b.c.class), runtime.a(com.google.firebase.b.d.class));
		List<String> heard = new ArrayList<>();
		((com.google.firebase.b.d) runtime.a(com.google.firebase.b.d.class)).a(String.class, e -> heard.add(e.b));

		// A second request must return the same Greeter, and its clock must be the Clock the
		// runtime hands out. That means the Clock factory ran exactly once.
		Greeter greeter = (Greeter) runtime.a(Greeter.class);
		assertSame(greeter, runtime.a(Greeter.class));
		assertSame(greeter.clock, runtime.a(Clock.class));
		assertEquals(1, clocksBuilt.get());
		greeter.greet("ann");
		// The event from before flushPending is held, not dropped. After the flush it arrives
		// ahead of "hello bob", and later events pass straight through.
		assertTrue("held until publishing starts", heard.isEmpty());
		runtime.b.flushPending();
		greeter.greet("bob");
		assertEquals(Arrays.asList("hello ann", "hello bob"), heard);
	}

	/**
	 * The first three faults must fail at construction or declaration; the last two pass
	 * construction and fail only when used.
	 */
	@Test
	public void componentRuntimeRejectsBrokenWiring() {
		List<ComponentRegistrar> none = Collections.emptyList();
		Component<Greeter> needsClock = Component.a(Greeter.class).add(Dependency.a(Clock.class)).a(c -> new Greeter(c.a(Clock.class), null)).a();
		try {
			new n(Runnable::run, none, needsClock);
			fail("missing dependency accepted");
		} catch (i expected) {
			// The failure message must name the missing interface, Clock.
			assertTrue(expected.getMessage(), expected.getMessage().contains("Clock"));
		}
		try {
			// Greeter needs Clock and this Clock needs Greeter, a cycle that must be refused when
			// the runtime is built.
			new n(Runnable::run, none, needsClock, Component.a(Clock.class).add(Dependency.a(Greeter.class)).a(c -> () -> 1L).a());
			fail("cycle accepted");
		} catch (IllegalStateException expected) {
		}
		try {
			// A dependency on the component's own type is refused as soon as it is added, before
			// any build.
			Component.a(Clock.class).add(Dependency.a(Clock.class));
			fail("self-dependency accepted");
		} catch (IllegalArgumentException expected) {
		}
		// a component gets only what it declared: no undeclared interface, no undeclared event type
		Component<Greeter> undeclared = Component.a(Greeter.class).add(Dependency.a(com.google.firebase.b.c.class))
				.a(c -> new Greeter(null, c.a(com.google.firebase.b.c.class))).a();
		Component<Clock> peeking = Component.a(Clock.class).a(c -> c.a(Greeter.class).clock).a();
		// Construction succeeds here; both faults surface only at request or publish time.
		n runtime = new n(Runnable::run, none, undeclared, peeking);
		try {
			// The peeking Clock factory asks for Greeter, which it never declared, so the request
			// throws.
			runtime.a(Clock.class);
			fail("undeclared interface handed out");
		} catch (IllegalArgumentException expected) {
		}
		try {
			((Greeter) runtime.a(Greeter.class)).greet("x");
			fail("undeclared event published");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void cleanerKeepsOnlyWhitelistedMarkup() {
		String dirty = "<p onclick=\"steal()\">Hi <script>steal()</script><b>there</b> <a href=\"http://example.com/\" target=\"_blank\">link</a></p><iframe src=\"x\"></iframe>";
		// Whitelist.basic drops the onclick and target attributes, the script element together
		// with its text, and the iframe. It keeps p, b and a with href, and adds rel="nofollow" to
		// the link.
		assertEquals("<p>Hi <b>there</b> <a href=\"http://example.com/\" rel=\"nofollow\">link</a></p>", Jsoup.clean(dirty, Whitelist.basic()));
		assertTrue(Jsoup.isValid("<p>Hi <b>there</b></p>", Whitelist.basic()));
		// isValid is false whenever cleaning would remove something, even a single attribute.
		assertTrue("a dropped attribute makes it invalid", !Jsoup.isValid("<p onclick=\"x()\">Hi</p>", Whitelist.basic()));
	}

	@Test
	public void formattersSignGroupAndAbbreviate() {
		// The first two expected values fit (first − second) × scale: (12346.5 − 1.5) × 1 = 12,345
		// and (1.2 − 1.5) × 100 = −30.
		assertEquals("+12,345.00", ChangeFormatter.formatScaledDelta(12346.5, 1.5, 1));
		assertEquals("-30.00", ChangeFormatter.formatScaledDelta(1.2, 1.5, 100));
		// The value goes from 200 to 210, a rise of 10 on 200, which is +5.00%.
		assertEquals("+5.00%", ChangeFormatter.formatPercentChange(200, 210));
		assertEquals("0.000", ChangeFormatter.formatThousandthsDelta(500, 500));
		assertEquals("+12.50", DeltaFormatter.formatSignedDelta(15000, 2500));
		assertEquals("-0.500", DeltaFormatter.formatSignedDelta(2000, 2500));
		assertEquals("0.50", NumberFormatter.formatAbbreviatedDecimals("0.5", 2));
		assertEquals("1,234.500", NumberFormatter.formatAbbreviatedDecimals("1234.5", 3));
		// Millions, billions and trillions take m, b and t with three decimals whatever digit
		// count is passed. A plain "12" with one digit yields null.
		assertEquals("2.500m", NumberFormatter.formatAbbreviatedDecimals("2500000", 0));
		assertEquals("1.500b", NumberFormatter.formatAbbreviatedDecimals("1500000000", 2));
		assertEquals("2.000t", NumberFormatter.formatAbbreviatedDecimals("2000000000000", 2));
		assertNull(NumberFormatter.formatAbbreviatedDecimals("12", 1));
		assertEquals("13%", NumberFormatter.formatRoundedPercent("1250"));
		assertEquals("1.500m", AbbreviatedFormatter.formatAbbreviated(1500000));
		assertEquals("1,234", AbbreviatedFormatter.formatAbbreviated(1234));
		assertEquals("12.50", AbbreviatedFormatter.formatAbbreviated(12.5));
		// (159807 − 160000) / 100 = −1.93, and (110 − 100) / 100 gives +10.00%.
		assertEquals("-1.93", AbbreviatedFormatter.formatHundredthsDelta(159807, 160000));
		assertEquals("+10.00%", AbbreviatedFormatter.formatHundredthsPercent(110, 100));
		assertEquals("0%", PercentFormatter.formatPercentOf(0, 0));
		assertEquals("2.50", PercentFormatter.formatScaledDecimal(12500, 5));
		// A negative value prints "-", and a zero divisor or zero whole prints a zero form instead
		// of throwing.
		assertEquals("-", PercentFormatter.formatScaledDecimal(-12500, 5));
		assertEquals("0.00", PercentFormatter.formatScaledDecimal(12500, 0));
		assertEquals("0.00%", PercentFormatter.formatRatioPercent(5, 0));
	}

	@Test
	public void streamRequestsAreJsonTheServerReadsAndCatalogOrdersIndices() throws Exception {
		// The requests are parsed with org.json as the server would read them. The trailing comma
		// in the code list leaves two codes and no empty entry.
		JSONObject rj = new JSONObject(MessageBuilder.buildRjRequest("7", "ALPHBNK,GAMATEL,", 1)).getJSONObject("data");
		assertEquals(7, rj.getInt("66"));
		assertEquals("[\"ALPHBNK\",\"GAMATEL\"]", rj.getJSONArray("2").toString());
		// A null list still produces an empty JSON array, not a missing key.
		assertEquals(0, new JSONObject(MessageBuilder.buildRjListRequest(3, null, 0)).getJSONObject("data").getJSONArray("2").length());
		// The quote inside the auth value must be escaped so it round-trips intact.
		assertEquals("a\"b", new JSONObject(MessageBuilder.buildAuthRequest("a\"b")).getJSONObject("data").getString("5760"));
		JSONObject rs = new JSONObject(MessageBuilder.buildRsRequest("7003", 1, "1001,1002", "1", "2", "3")).getJSONObject("data");
		assertEquals(2, rs.getJSONArray("1").length());

		// ItemCatalog is a shared instance, so its items are swapped here and restored in finally
		// to keep other tests from seeing this list.
		ItemCatalog catalog = ItemCatalog.getInstance(RuntimeEnvironment.getApplication());
		ArrayList<DataRecord> saved = catalog.items;
		try {
			catalog.items = new ArrayList<>(Arrays.asList(index(999, "OTHER"), index(840, "EMAS"), index(200, "KLCI"), index(840, "EMAS again")));
			List<String> names = new ArrayList<>();
			for (DataRecord r : catalog.getVisibleItems()) names.add(r.getString("264"));
			// Visible items come ordered 200, 840, then the other code. The repeated 840 shows
			// only once, and the first record with that code is the one kept.
			assertEquals(Arrays.asList("KLCI", "EMAS", "OTHER"), names);
			// indexOf matches on code "23" alone: an empty name still finds 200, which sits at raw
			// position 2 of the swapped list.
			assertEquals(2, catalog.indexOf(index(200, "")));
		} finally {
			catalog.items = saved;
		}
	}

	/**
	 * Builds a record with the code under "23" and the name under "264", the keys the catalog
	 * orders and names by.
	 */
	private static DataRecord index(int code, String name) {
		DataRecord r = new DataRecord();
		r.put("23", code);
		r.put("264", name);
		return r;
	}

	@Test
	public void codecAndWebSocketWireRules() throws Exception {
		// The text holds one two-byte UTF-8 character. Decoding must leave the buffer's position
		// at 0 so the bytes can be read again.
		ByteBuffer text = ByteBuffer.wrap("K\u010d 5".getBytes("UTF-8"));
		assertEquals("K\u010d 5", TextCodec.decodeUtf8(text));
		assertEquals("position kept for a second read", 0, text.position());
		try {
			// 0xC3 starts a two-byte sequence, but 0x28 is not a continuation byte. The error
			// carries close code 1007, RFC 6455's code for data that does not match its type.
			TextCodec.decodeUtf8(ByteBuffer.wrap(new byte[] {(byte) 0xC3, (byte) 0x28}));
			fail("bad UTF-8 decoded");
		} catch (InvalidDataException e) {
			assertEquals(1007, e.getCloseCode());
		}
		// RFC 6455 section 1.3's example key
		assertEquals("s3pPLMBiTxaQ9kYGzzhZRbK+xOo=", Draft.acceptFor("dGhlIHNhbXBsZSBub25jZQ=="));
		HttpResponseImpl reply = new HttpResponseImpl();
		reply.setHeader("sec-websocket-accept", "k");
		// Header names match regardless of case, and a header that was never set reads as ""
		// rather than null.
		assertEquals("k", reply.getHeader("Sec-WebSocket-Accept"));
		assertEquals("", reply.getHeader("Sec-WebSocket-Extensions"));
		// a client frame is masked on the wire and reads back whole, also past the 125-byte length form
		Draft draft = new Draft();
		byte[] payload = new byte[300];
		Arrays.fill(payload, (byte) 'x');
		byte[] wire = draft.encodeFrame(draft.createFrames(new String(payload, "US-ASCII"), true).get(0));
		// A 300-byte payload exceeds 125, so the second byte is the mask bit 0x80 plus 126, which
		// announces a two-byte extended length.
		assertEquals(0x80 | 126, wire[1] & 0xFF);
		// Reading the frame back must undo the mask and return all 300 bytes.
		Frame back = draft.readFrame(new ByteArrayInputStream(wire));
		assertTrue(back.masked && back.fin && back.opcode == Frame.OP_TEXT);
		assertArrayEquals(payload, back.payload);
	}

	@Test
	public void jsonRecordParserWrapsArraysAndNestsRecords() {
		// A top-level array is wrapped under the key "JSONARRAY", and nested objects become
		// records too.
		DataRecord rec = JsonRecordParser.parse("[{\"mt\":\"II\",\"data\":{\"23\":200,\"264\":\"FBM KLCI\",\"x\":null,\"big\":3000000000}}]");
		DataRecord data = (DataRecord) ((DataRecord) ((List<?>) rec.get("JSONARRAY")).get(0)).get("data");
		assertEquals(200, data.get("23"));
		// 200 stays an int, while 3000000000 is beyond int range and so comes back as a long.
		assertEquals(3000000000L, data.get("big"));
		assertEquals("FBM KLCI", data.getString("264"));
		// getString on a non-string value gives "", and JSON null stays null. Unparseable or empty
		// text returns null rather than throwing.
		assertEquals("", data.getString("23"));
		assertNull(data.get("x"));
		assertNull(JsonRecordParser.parse("not json"));
		assertNull(JsonRecordParser.parse(""));
	}

	@Test
	public void orderRepliesParseByTheirModes() {
		// A DB reply is the position then the mode, separated by *. Mode 1 carries only these two
		// fields.
		DbParser placed = new DbParser("DB,300001*1");
		placed.parse();
		assertEquals("300001", placed.result.position);
		assertEquals("1", placed.result.mode);
		// In mode 2 the warning text lands in secondValue.
		DbParser warned = new DbParser("DB,300002*2*Price is far from the last done");
		warned.parse();
		assertEquals("Price is far from the last done", warned.result.secondValue);
		// Mode 0 with an empty position puts the failure text in alternate.
		DbParser failed = new DbParser("DB,*0*The order has expired");
		failed.parse();
		assertEquals("The order has expired", failed.result.alternate);
		// A DE position keeps its internal comma, so both numbers stay in one field.
		DeParser amended = new DeParser("DE,2500001,300001*0*Invalid trading pin");
		amended.parse();
		assertEquals("2500001,300001", amended.result.position);
		assertEquals("Invalid trading pin", amended.result.alternate);

		// Each order is a run of star-separated fields. The second order differs in its code and
		// its time field.
		String order = "ALPHBNK*300001*5/8/2026*Queued*2500001*09:05:00*09:04:00*D0001234*001*Day*B*1000*8680.00*Alpha Bank*8.680*0*0.00*0.00*1*A";
		// After "DC," come the order count and the total, here 7, which is independent of the two
		// orders listed.
		OrderStatusParser list = new OrderStatusParser("DC,2*7*" + order + "*" + order.replace("ALPHBNK", "GAMATEL").replace("09:05:00", "10:15:30"));
		list.parse();
		assertEquals(7, list.total);
		assertEquals(2, list.orders.size());
		assertEquals("GAMATEL", list.orders.get(1).stockCode);
		assertEquals("A", list.orders.get(1).suspendCode);
		// orderTime joins the order's date field with its time field.
		assertEquals(DateUtils.parseDateTime("5/8/2026 10:15:30"), list.orders.get(1).orderTime);
	}

	@Test
	public void xmlParserReadsFirstElementText() {
		// getElementText returns the first matching element's text. Both an empty element and a
		// missing one give "".
		Element root = new XmlParser("<r><name>Banks</name><name>Other</name><empty/></r>").parse().getDocumentElement();
		assertEquals("Banks", XmlParser.getElementText(root, "name"));
		assertEquals("", XmlParser.getElementText(root, "empty"));
		assertEquals("", XmlParser.getElementText(root, "missing"));
		// Malformed XML makes parse return null instead of throwing.
		assertNull(new XmlParser("<r><unclosed></r>").parse());
	}

	@Test
	public void cryptoAndDateRules() {
		// DES output must differ from the input and decrypt back to it.
		String secret = CryptoUtils.encryptDes("123456");
		assertTrue(!secret.equals("123456"));
		assertEquals("123456", CryptoUtils.decryptDes(secret));
		assertEquals("27*37*", CryptoUtils.encodeText("ab"));
		// key "K" gives the digits "75", so one letter XORs with '7'
		assertEquals("76", CryptoUtils.xorEncode("a", "K"));
		assertNull("longer than the key's digits", CryptoUtils.xorEncode("abc", "K"));
		// Eight-digit year-month-day input comes back as day/month/year, and text that is not a
		// date gives null in both helpers.
		assertEquals("15/12/2026", DateUtils.formatDate("20261215"));
		assertNull(DateUtils.formatDate("soon"));
		assertNull(DateUtils.parseDateTime("yesterday"));
	}
}
