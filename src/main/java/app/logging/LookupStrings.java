/*
 * Builds a table of five strings, keyed 0 to 4, while the interface is initialized. Initializing
 * LookupStrings reads StringTable.table, which runs StringTable's static block; that block calls
 * several platform methods and then creates an anonymous SparseArray whose instance initializer
 * fills each slot. Each slot comes from decode, given a key character, an encData offset and a
 * length computed from platform calls. decode turns each char of encData into an output char
 * through reflectively found methods cached in ReflectiveLoader.cache, and decodeBytes produces
 * the method names it looks up.
 */
package app.logging;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.util.HashMap;

import loader.ReflectiveLoader;
import org.jetbrains.annotations.NotNull;

public interface LookupStrings {

	/**
	 * Interface fields are implicitly static and final; start takes the 0 returned by
	 * initialStart.
	 */
	int start = initialStart();

	static int initialStart() {
		return 0;
	}

	/**
	 * Initialized after start, so the table is built as part of the interface's first
	 * initialization; the value itself is true.
	 */
	boolean require = loadTable();

	// Reading the table forces it to be built when this interface initializes.
	static boolean loadTable() {
		SparseArray<String> strings = StringTable.table;
		return true;
	}

	public static final class StringTable {

		@NotNull
		public static final SparseArray<String> table;

		/**
		 * step starts at 1; counter is written only at the end of the static block.
		 */
		public static int step = 1;
		public static int counter;

		static {
			prepare();
			// Results of these platform calls are discarded, and they run before the table is
			// created.
			ExpandableListView.getPackedPositionType(0L);
			ViewConfiguration.getWindowTouchSlop();
			CdmaCellLocation.convertQuartSecToDecDegrees(0);
			AndroidCharacter.getMirror('0');
			Color.green(0);
			AudioTrack.getMaxVolume();
			// Capacity 5 matches the five entries the instance initializer appends.
			table = new SparseArray<String>(5) {
				// Filled by initTables during the anonymous class's static initialization;
				// decodeBytes reads it as its table of deltas.
				public static byte[] keyBytes = null;
				// Both are rewritten on each decode call and on each step of its first loop.
				public static int decodeCounter;
				public static int decodeCounter2;

				public static final char[] encData;
				// Passed unchanged as the third argument to the second transform, for every char
				// decoded.
				public static final long encKey;

				static {
					// Static initialization runs before the instance initializer, so keyBytes is
					// set before any decode or decodeBytes call below.
					initTables();
					decodeCounter = 0;
					decodeCounter2 = 1;
					encData = new char[]{};
					encKey = -4179425721376643752L;
				}

				{
					// Each of the five blocks computes a key character, an encData offset and a
					// length, decodes that run and stores the interned string under the next key,
					// 0 to 4.
					char keyChar = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
					int offset = -1 - TextUtils.lastIndexOf("", '0');
					int length = -TextUtils.lastIndexOf("", '0', 0, 0);
					// decode returns void, so its String comes back through this one-element
					// array.
					Object[] oa = new Object[1];
					decode(keyChar, offset, length, oa);
					append(0, ((String) oa[0]).intern());

					keyChar = (char) KeyEvent.keyCodeFromString("");
					long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
					// Only the sign of the CPU time, as -1, 0 or 1, feeds the offset.
					offset = elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1;
					length = Color.rgb(0, 0, 0) + 16777217;
					oa = new Object[1];
					decode(keyChar, offset, length, oa);
					append(1, ((String) oa[0]).intern());

					keyChar = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
					offset = 2 - (android.os.Process.myPid() >> 22);
					length = 49 - AndroidCharacter.getMirror('0');
					oa = new Object[1];
					decode(keyChar, offset, length, oa);
					append(2, ((String) oa[0]).intern());

					long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
					keyChar = (char) ((elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 64511);
					long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
					offset = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 2;
					length = 1 - TextUtils.getOffsetBefore("", 0);
					oa = new Object[1];
					decode(keyChar, offset, length, oa);
					append(3, ((String) oa[0]).intern());

					keyChar = (char) (13857 - TextUtils.indexOf("", '0'));
					offset = View.MeasureSpec.makeMeasureSpec(0, 0) + 4;
					length = -(byte) KeyEvent.getModifierMetaStateMask();
					oa = new Object[1];
					decode(keyChar, offset, length, oa);
					append(4, ((String) oa[0]).intern());
				}

				// Decodes a run of encData through reflectively loaded transforms.
				public static void decode(char xc, int xp, int xl, Object[] out) {
					// xi.index is the loop position; it is not advanced in the loop header but by
					// the third reflective call.
					com.common.util.IndexCounter xi = new com.common.util.IndexCounter();
					// One transformed long per output char; xl of 0 gives an empty string.
					long[] ad = new long[xl];
					xi.index = 0;
					int entry = decodeCounter2 + 91;
					decodeCounter = entry % 128;
					while (xi.index < xl) {
						int position = xi.index;
						int round = decodeCounter + 83;
						decodeCounter2 = round % 128;
						// Reads from offset xp, so xp + xl must not exceed encData's length.
						char encoded = encData[xp + position];
						HashMap cache;
						long xd;
						try {
							Object[] args = {(int) encoded};
							cache = ReflectiveLoader.cache;
							// The first char resolves this method and stores it under a fixed key,
							// so later chars and later decode calls reuse it.
							Object method = cache.get(-719734517);
							if (method == null) {
								float minVolume = AudioTrack.getMinVolume();
								int classOffset = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 923;
								// The three arguments to invokeReflective select the Class that
								// declares the one-int method.
								Class<?> classSource = (Class<?>) ReflectiveLoader.invokeReflective(
										(char) (-1 - TextUtils.lastIndexOf("", '0')), classOffset,
										Color.rgb(0, 0, 0) + 16777236);
								byte b = (byte) 0;
								byte b2 = (byte) b;
								Object[] nameOut = new Object[1];
								decodeBytes(b, b2, (byte) (b2 + 1), nameOut);
								method = classSource.getMethod((String) nameOut[0], int.class);
								cache.put(-719734517, method);
							}
							// Static call with a null receiver; the Long result becomes xd for
							// this position.
							xd = (Long) ((Method) method).invoke(null, args);
						} catch (Throwable x) {
							// Reflection wraps a failure from the invoked method in
							// InvocationTargetException, so its cause is rethrown when present,
							// otherwise the throwable itself.
							Throwable cause = x.getCause();
							if (cause != null) {
								throw rethrow(cause);
							}
							throw rethrow(x);
						}

						long index = xi.index;
						long key = encKey;
						long result;
						try {
							// The second transform takes xd, the position, encKey and the key
							// char, in that order.
							Object[] args = new Object[4];
							args[3] = (int) xc;
							args[2] = key;
							args[1] = index;
							args[0] = xd;
							Object method = cache.get(-1040197129);
							if (method == null) {
								int classOffset = TextUtils.indexOf("", "");
								Class<?> classSource = (Class<?>) ReflectiveLoader.invokeReflective(
										(char) (13594 - (ViewConfiguration.getScrollBarSize() >> 8)), classOffset,
										KeyEvent.keyCodeFromString("") + 17);
								Class[] arglist = new Class[4];
								arglist[0] = long.class;
								arglist[1] = long.class;
								arglist[2] = long.class;
								arglist[3] = int.class;
								method = classSource.getMethod("", arglist);
								cache.put(-1040197129, method);
							}
							result = (Long) ((Method) method).invoke(null, args);
						} catch (Throwable x) {
							Throwable cause = x.getCause();
							if (cause != null) {
								throw rethrow(cause);
							}
							throw rethrow(x);
						}
						ad[position] = result;

						// Receives xi twice; nothing else in this loop changes xi.index, so this
						// call must advance it or the loop never ends.
						try {
							Object[] arg = {xi, xi};
							Object method = cache.get(-1536256189);
							if (method == null) {
								int classOffset = 1139 - TextUtils.indexOf("", "");
								Class<?> classdyn = (Class<?>) ReflectiveLoader.invokeReflective(
										(char) ((android.os.Process.myTid() >> 22) + 30530), classOffset,
										20 - (ViewConfiguration.getTapTimeout() >> 16));
								byte b = (byte) 0;
								byte b2 = (byte) b;
								Object[] nameOut = new Object[1];
								decodeBytes(b, b2, (byte) b2, nameOut);
								method = classdyn.getMethod((String) nameOut[0], Object.class, Object.class);
								cache.put(-1536256189, method);
							}
							((Method) method).invoke(null, arg);
						} catch (Throwable x) {
							Throwable cause = x.getCause();
							if (cause != null) {
								throw rethrow(cause);
							}
							throw rethrow(x);
						}
					}

					// Second pass narrows each long to a char, keeping its low 16 bits, and
					// advances xi with the same cached method.
					char[] ca = new char[xl];
					xi.index = 0;
					while (xi.index < xl) {
						int position = xi.index;
						ca[position] = (char) (int) ad[position];
						try {
							Object[] arg = {xi, xi};
							HashMap cache = ReflectiveLoader.cache;
							Object method = cache.get(-1536256189);
							// Once the first pass has run at least once, this key is already
							// cached and the resolution branch is skipped.
							if (method == null) {
								int classOffset = 1139 - (ViewConfiguration.getTouchSlop() >> 8);
								Class<?> classdyn = (Class<?>) ReflectiveLoader.invokeReflective(
										(char) ((ViewConfiguration.getPressedStateDuration() >> 16) + 30530), classOffset,
										TextUtils.indexOf("", '0', 0) + 21);
								byte b = (byte) 0;
								byte b2 = (byte) b;
								Object[] nameOut = new Object[1];
								decodeBytes(b, b2, (byte) b2, nameOut);
								method = classdyn.getMethod((String) nameOut[0], Object.class, Object.class);
								cache.put(-1536256189, method);
							}
							((Method) method).invoke(null, arg);
						} catch (Throwable x) {
							Throwable cause = x.getCause();
							if (cause != null) {
								throw rethrow(cause);
							}
							throw rethrow(x);
						}
					}
					out[0] = new String(ca);
				}

				// Output length is 1 - 3 * lengthSeed; the first byte is value and each later byte
				// adds the next keyBytes entry, starting at index offsetSeed * 3 + 4. With
				// lengthSeed 0, as in every call here, the length is 1 and the loop returns before
				// reading keyBytes.
				public static void decodeBytes(byte lengthSeed, byte offsetSeed, int valueSeed, Object[] out) {
					int offset = offsetSeed * 3 + 4;
					int value = 103 - valueSeed * 3;
					int length = 1 - lengthSeed * 3;
					byte[] bytes = new byte[length];
					byte[] key = keyBytes;
					int n;
					// With keyBytes null, offset is folded into the starting value and then
					// incremented; after initTables it is non-null and value is used as is.
					if (key == null) {
						value = offset++ + value;
						n = 0;
					} else {
						n = 0;
					}
					while (true) {
						int nextIndex = n + 1;
						bytes[n] = (byte) value;
						if (nextIndex == length) {
							// The hibyte constructor builds each char from a high byte of 0 and
							// the byte's low 8 bits.
							out[0] = new String(bytes, 0);
							return;
						}
						byte delta = key[offset];
						offset++;
						value += delta;
						n = nextIndex;
					}
				}

				public static void initTables() {
					keyBytes = new byte[]{};
				}

				// Rethrows any throwable unchanged without declaring it.
				@SuppressWarnings("unchecked")
				private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
					// The RuntimeException return type lets callers write throw rethrow(x), so the
					// compiler treats the catch block as ending there.
					throw (T) throwable;
				}
			};
			// Runs after table is assigned: counter becomes (step + 9) % 128, which is 10 for the
			// initial step of 1.
			int next = step + 9;
			counter = next % 128;
		}

		public static void prepare() {
		}
	}
}
