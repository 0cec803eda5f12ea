/*
 * Translates emoji characters between three char encodings, and swaps four two-byte codes inside
 * Shift_JIS byte data. receivetable turns a single F3xx–F7xx char into a surrogate pair whose lead
 * is DBB8–DBBB, and googlePuaSurrogateEmojiTable holds the reverse, with one trail-to-char map per
 * lead. unicodeEmojiTable and unicodeSurrogateEmojiTable turn BMP chars and D83C/D83D surrogate
 * pairs into single chars. All maps are filled once, at class load, by static blocks that run in
 * textual order. Each map's position in its list is later picked from the low bits of a lead
 * surrogate, so that order matters. kddiChangeCmailPictCharCode walks a byte array and steps over
 * double-byte Shift_JIS characters found by kddiIsSJIS, so codes are matched only where a
 * character starts.
 */
package com.lanretix.android.internal.telephony;

import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * All members are static, so the class is used without an instance. The maps are built once when
 * the class is first loaded, and the static block at the end also decides from the build type
 * whether the converter logs.
 */
public class KddiSmsDataConvertor {
    /**
     * Log tag passed to each Log.v and Log.d call, all of which are in
     * kddiChangeCmailPictCharCode.
     */
    static private final String KDDI_TAG = "SmsDataConvertor";
    /**
     * Mode value that makes kddiChangeCmailPictCharCode rewrite the four PictChar byte pairs into
     * their MailChar partners. Any changeMode other than this constant or
     * KDDI_CHANGE_CODE_MODE_PICTCHAR makes that method return null without scanning.
     */
    public static final int KDDI_CHANGE_CODE_MODE_CMAIL = 0;
    /**
     * Mode value for the opposite direction, where MailChar pairs become PictChar pairs. Unlike
     * the CMAIL mode, every byte position is tried as the start of a code, not only positions
     * holding 0xF7.
     */
    public static final int KDDI_CHANGE_CODE_MODE_PICTCHAR = 1;
    /**
     * Not final because the last static block clears it on builds whose Build.TYPE is "user". It
     * guards each Log call in kddiChangeCmailPictCharCode, so on such builds the converter writes
     * nothing to the log.
     */
    private static boolean KDDI_OUTPUT_LOG = true;
    /**
     * Cleared together with KDDI_OUTPUT_LOG by the last static block on "user" builds.
     */
    private static boolean KDDI_OUTPUT_DEBUG_LOG = true;

    private static Hashtable<Character, String> receivetable = new Hashtable<Character, String>();
    /**
     * Holds four trail-surrogate maps, added by the next four static blocks for leads DBB8, DBB9,
     * DBBA and DBBB. The list index equals the lead's low two bits (DBB8 & 3 = 0 up to DBBB & 3 =
     * 3), so the blocks must keep their order. The list is created in this declaration, which runs
     * before the static blocks; moving it after them would leave it null when they call add.
     */
    private static ArrayList<HashMap<Character, Character>> googlePuaSurrogateEmojiTable = new ArrayList<HashMap<Character, Character>>();
    /**
     * Holds two maps, for leads D83C and D83D, added in that order so that index = lead & 1 (D83C
     * & 1 = 0, D83D & 1 = 1). This matches the mask used in isKddiEmojiCharacter(Character,
     * Character).
     */
    private static ArrayList<HashMap<Character, Character>> unicodeSurrogateEmojiTable = new ArrayList<HashMap<Character, Character>>();
    private static HashMap<Character, Character> unicodeEmojiTable = new HashMap<Character, Character>();
    /**
     * Scratch reference: each static block points it at the map it is filling, then adds that map
     * to a list. After class initialization it still refers to the D83D map inside
     * unicodeSurrogateEmojiTable, so writing through it would change that list's second entry.
     * None of the methods read it.
     */
    private static HashMap<Character, Character> table;

    static {
        receivetable.put('\uF660', "\uDBB8\uDC00");
        receivetable.put('\uF665', "\uDBB8\uDC01");
        receivetable.put('\uF664', "\uDBB8\uDC02");
        receivetable.put('\uF65D', "\uDBB8\uDC03");
        receivetable.put('\uF65F', "\uDBB8\uDC04");
        receivetable.put('\uF641', "\uDBB8\uDC05");
        receivetable.put('\uF7B5', "\uDBB8\uDC06");
        receivetable.put('\uF3BC', "\uDBB8\uDC07");
        receivetable.put('\uF3C5', "\uDBB8\uDC08");
        // Trail DC09 has no entry between DC08 and DC0A. A gap like this gives null from the
        // lookups rather than a nearby value, and such gaps recur through the tables.
        receivetable.put('\uF3C8', "\uDBB8\uDC0A");
        receivetable.put('\uF34D', "\uDBB8\uDC0B");
        receivetable.put('\uF3C6', "\uDBB8\uDC0D");
        receivetable.put('\uF662', "\uDBB8\uDC0E");
        receivetable.put('\uF666', "\uDBB8\uDC0F");
        receivetable.put('\uF698', "\uDBB8\uDC10");
        receivetable.put('\uF7C5', "\uDBB8\uDC11");
        receivetable.put('\uF7C6', "\uDBB8\uDC12");
        receivetable.put('\uF7C7', "\uDBB8\uDC13");
        receivetable.put('\uF65E', "\uDBB8\uDC14");
        receivetable.put('\uF661', "\uDBB8\uDC16");
        receivetable.put('\uF3C3', "\uDBB8\uDC17");
        receivetable.put('\uF654', "\uDBB8\uDC1B");
        receivetable.put('\uF798', "\uDBB8\uDC1C");
        receivetable.put('\uF797', "\uDBB8\uDC1D");
        receivetable.put('\uF7B1', "\uDBB8\uDC2A");
        receivetable.put('\uF667', "\uDBB8\uDC2B");
        receivetable.put('\uF668', "\uDBB8\uDC2C");
        receivetable.put('\uF669', "\uDBB8\uDC2D");
        receivetable.put('\uF66A', "\uDBB8\uDC2E");
        receivetable.put('\uF66B', "\uDBB8\uDC2F");
        receivetable.put('\uF66C', "\uDBB8\uDC30");
        receivetable.put('\uF66D', "\uDBB8\uDC31");
        receivetable.put('\uF66E', "\uDBB8\uDC32");
        receivetable.put('\uF66F', "\uDBB8\uDC33");
        receivetable.put('\uF670', "\uDBB8\uDC34");
        receivetable.put('\uF671', "\uDBB8\uDC35");
        receivetable.put('\uF672', "\uDBB8\uDC36");
        receivetable.put('\uF673', "\uDBB8\uDC37");
        receivetable.put('\uF481', "\uDBB8\uDC38");
        receivetable.put('\uF7D0', "\uDBB8\uDC39");
        receivetable.put('\uF457', "\uDBB8\uDC3A");
        receivetable.put('\uF463', "\uDBB8\uDC3B");
        receivetable.put('\uF6EC', "\uDBB8\uDC3C");
        receivetable.put('\uF6BD', "\uDBB8\uDC3D");
        receivetable.put('\uF482', "\uDBB8\uDC3E");
        receivetable.put('\uF6A7', "\uDBB8\uDC3F");
        receivetable.put('\uF6A3', "\uDBB8\uDC40");
        receivetable.put('\uF7EA', "\uDBB8\uDC41");
        receivetable.put('\uF340', "\uDBB8\uDC42");
        receivetable.put('\uF658', "\uDBB8\uDC44");
        receivetable.put('\uF367', "\uDBB8\uDC45");
        receivetable.put('\uF6BC', "\uDBB8\uDC46");
        receivetable.put('\uF6BB', "\uDBB8\uDC47");
        receivetable.put('\uF369', "\uDBB8\uDC48");
        receivetable.put('\uF3F7', "\uDBB8\uDC4A");
        receivetable.put('\uF3F8', "\uDBB8\uDC4B");
        receivetable.put('\uF3F9', "\uDBB8\uDC4C");
        receivetable.put('\uF44D', "\uDBB8\uDC4D");
        receivetable.put('\uF487', "\uDBB8\uDC4E");
        receivetable.put('\uF6AB', "\uDBB8\uDC4F");
        receivetable.put('\uF3F6', "\uDBB8\uDC50");
        receivetable.put('\uF38D', "\uDBB8\uDC51");
        receivetable.put('\uF38E', "\uDBB8\uDC52");
        receivetable.put('\uF6AD', "\uDBB8\uDC53");
        receivetable.put('\uF6A6', "\uDBB8\uDC54");
        receivetable.put('\uF38F', "\uDBB8\uDC55");
        receivetable.put('\uF390', "\uDBB8\uDC56");
        receivetable.put('\uF3F3', "\uDBB8\uDC57");
        receivetable.put('\uF3F4', "\uDBB8\uDC58");
        receivetable.put('\uF3F5', "\uDBB8\uDC59");
        receivetable.put('\uF3FA', "\uDBB8\uDC5A");
        receivetable.put('\uF45E', "\uDBB8\uDC5B");
        // Trails for lead DBB8 come in three separate runs: DC00–DC5B, DD90–DDE2 and DF20–DF5B.
        // Within a run the values are not in key order, so no arithmetic rule can replace the
        // table.
        receivetable.put('\uF7C1', "\uDBB8\uDD90");
        receivetable.put('\uF7C2', "\uDBB8\uDD91");
        receivetable.put('\uF3A4', "\uDBB8\uDD92");
        receivetable.put('\uF3A5', "\uDBB8\uDD93");
        receivetable.put('\uF44B', "\uDBB8\uDD94");
        receivetable.put('\uF6E2', "\uDBB8\uDD95");
        receivetable.put('\uF373', "\uDBB8\uDD96");
        receivetable.put('\uF6E4', "\uDBB8\uDD97");
        receivetable.put('\uF374', "\uDBB8\uDD98");
        receivetable.put('\uF375', "\uDBB8\uDD99");
        receivetable.put('\uF6D5', "\uDBB8\uDD9B");
        receivetable.put('\uF6D3', "\uDBB8\uDD9C");
        receivetable.put('\uF6DA', "\uDBB8\uDD9F");
        receivetable.put('\uF350', "\uDBB8\uDDA1");
        receivetable.put('\uF3AF', "\uDBB8\uDDA2");
        receivetable.put('\uF3BD', "\uDBB8\uDDA3");
        receivetable.put('\uF3D4', "\uDBB8\uDDA4");
        receivetable.put('\uF3D5', "\uDBB8\uDDA5");
        receivetable.put('\uF3D6', "\uDBB8\uDDA6");
        receivetable.put('\uF3D7', "\uDBB8\uDDA7");
        receivetable.put('\uF3D8', "\uDBB8\uDDA8");
        receivetable.put('\uF3D9', "\uDBB8\uDDA9");
        receivetable.put('\uF3DA', "\uDBB8\uDDAA");
        receivetable.put('\uF3DB', "\uDBB8\uDDAB");
        receivetable.put('\uF448', "\uDBB8\uDDAC");
        receivetable.put('\uF449', "\uDBB8\uDDAD");
        receivetable.put('\uF6A4', "\uDBB8\uDDAE");
        receivetable.put('\uF7EF', "\uDBB8\uDDAF");
        receivetable.put('\uF6E7', "\uDBB8\uDDB0");
        receivetable.put('\uF6C5', "\uDBB8\uDDB1");
        receivetable.put('\uF6C8', "\uDBB8\uDDB2");
        receivetable.put('\uF6D1', "\uDBB8\uDDB3");
        receivetable.put('\uF3DD', "\uDBB8\uDDB6");
        receivetable.put('\uF6BA', "\uDBB8\uDDB7");
        receivetable.put('\uF6B4', "\uDBB8\uDDB8");
        receivetable.put('\uF483', "\uDBB8\uDDB9");
        receivetable.put('\uF6B9', "\uDBB8\uDDBA");
        receivetable.put('\uF47A', "\uDBB8\uDDBB");
        receivetable.put('\uF6B5', "\uDBB8\uDDBC");
        receivetable.put('\uF6B1', "\uDBB8\uDDBE");
        receivetable.put('\uF6B7', "\uDBB8\uDDBF");
        receivetable.put('\uF7F0', "\uDBB8\uDDC0");
        receivetable.put('\uF7F1', "\uDBB8\uDDC1");
        receivetable.put('\uF7F2', "\uDBB8\uDDC2");
        receivetable.put('\uF648', "\uDBB8\uDDC3");
        receivetable.put('\uF6B2', "\uDBB8\uDDC4");
        receivetable.put('\uF7F7', "\uDBB8\uDDC5");
        receivetable.put('\uF3C0', "\uDBB8\uDDC6");
        receivetable.put('\uF3DC', "\uDBB8\uDDC7");
        receivetable.put('\uF3DE', "\uDBB8\uDDC9");
        receivetable.put('\uF3DF', "\uDBB8\uDDCB");
        receivetable.put('\uF3E0', "\uDBB8\uDDCC");
        receivetable.put('\uF3E1', "\uDBB8\uDDCD");
        receivetable.put('\uF3E2', "\uDBB8\uDDD1");
        receivetable.put('\uF6B0', "\uDBB8\uDDD2");
        receivetable.put('\uF3E3', "\uDBB8\uDDD3");
        receivetable.put('\uF3E4', "\uDBB8\uDDD4");
        receivetable.put('\uF3E5', "\uDBB8\uDDD5");
        receivetable.put('\uF3E6', "\uDBB8\uDDD6");
        receivetable.put('\uF6B3', "\uDBB8\uDDD7");
        receivetable.put('\uF6B8', "\uDBB8\uDDD8");
        receivetable.put('\uF6AC', "\uDBB8\uDDD9");
        receivetable.put('\uF6B6', "\uDBB8\uDDDA");
        receivetable.put('\uF6C7', "\uDBB8\uDDDB");
        receivetable.put('\uF347', "\uDBB8\uDDDC");
        receivetable.put('\uF34E', "\uDBB8\uDDDD");
        receivetable.put('\uF443', "\uDBB8\uDDDE");
        receivetable.put('\uF44A', "\uDBB8\uDDDF");
        receivetable.put('\uF44C', "\uDBB8\uDDE0");
        receivetable.put('\uF45B', "\uDBB8\uDDE1");
        receivetable.put('\uF45C', "\uDBB8\uDDE2");
        receivetable.put('\uF64A', "\uDBB8\uDF20");
        receivetable.put('\uF46B', "\uDBB8\uDF21");
        receivetable.put('\uF39E', "\uDBB8\uDF22");
        receivetable.put('\uF7CB', "\uDBB8\uDF24");
        receivetable.put('\uF39F', "\uDBB8\uDF25");
        receivetable.put('\uF39D', "\uDBB8\uDF26");
        receivetable.put('\uF7F4', "\uDBB8\uDF27");
        receivetable.put('\uF395', "\uDBB8\uDF28");
        receivetable.put('\uF6C0', "\uDBB8\uDF29");
        receivetable.put('\uF3A3', "\uDBB8\uDF2C");
        receivetable.put('\uF3A2', "\uDBB8\uDF2D");
        receivetable.put('\uF39B', "\uDBB8\uDF2E");
        receivetable.put('\uF39C', "\uDBB8\uDF2F");
        receivetable.put('\uF649', "\uDBB8\uDF30");
        receivetable.put('\uF485', "\uDBB8\uDF33");
        receivetable.put('\uF468', "\uDBB8\uDF34");
        receivetable.put('\uF3A1', "\uDBB8\uDF35");
        receivetable.put('\uF6D4', "\uDBB8\uDF36");
        receivetable.put('\uF46D', "\uDBB8\uDF39");
        receivetable.put('\uF64B', "\uDBB8\uDF3A");
        receivetable.put('\uF39A', "\uDBB8\uDF3B");
        receivetable.put('\uF396', "\uDBB8\uDF3C");
        receivetable.put('\uF461', "\uDBB8\uDF3D");
        receivetable.put('\uF399', "\uDBB8\uDF3E");
        receivetable.put('\uF397', "\uDBB8\uDF3F");
        receivetable.put('\uF394', "\uDBB8\uDF40");
        receivetable.put('\uF7F5', "\uDBB8\uDF41");
        receivetable.put('\uF398', "\uDBB8\uDF42");
        receivetable.put('\uF393', "\uDBB8\uDF43");
        receivetable.put('\uF7F6', "\uDBB8\uDF44");
        receivetable.put('\uF64C', "\uDBB8\uDF46");
        receivetable.put('\uF7F3', "\uDBB8\uDF47");
        receivetable.put('\uF465', "\uDBB8\uDF48");
        receivetable.put('\uF484', "\uDBB8\uDF49");
        receivetable.put('\uF467', "\uDBB8\uDF4A");
        receivetable.put('\uF464', "\uDBB8\uDF4B");
        receivetable.put('\uF469', "\uDBB8\uDF4C");
        receivetable.put('\uF46C', "\uDBB8\uDF4D");
        receivetable.put('\uF462', "\uDBB8\uDF4E");
        receivetable.put('\uF46E', "\uDBB8\uDF4F");
        receivetable.put('\uF46A', "\uDBB8\uDF50");
        receivetable.put('\uF3AB', "\uDBB8\uDF51");
        receivetable.put('\uF3AC', "\uDBB8\uDF52");
        receivetable.put('\uF3AD', "\uDBB8\uDF53");
        receivetable.put('\uF454', "\uDBB8\uDF54");
        receivetable.put('\uF455', "\uDBB8\uDF55");
        receivetable.put('\uF456', "\uDBB8\uDF56");
        receivetable.put('\uF48A', "\uDBB8\uDF57");
        receivetable.put('\uF48B', "\uDBB8\uDF58");
        receivetable.put('\uF48C', "\uDBB8\uDF59");
        receivetable.put('\uF48D', "\uDBB8\uDF5A");
        receivetable.put('\uF3A6', "\uDBB8\uDF5B");
        receivetable.put('\uF684', "\uDBB9\uDCB0");
        receivetable.put('\uF7E0', "\uDBB9\uDCB1");
        receivetable.put('\uF686', "\uDBB9\uDCB2");
        receivetable.put('\uF351', "\uDBB9\uDCB3");
        receivetable.put('\uF352', "\uDBB9\uDCB4");
        receivetable.put('\uF683', "\uDBB9\uDCB5");
        receivetable.put('\uF67B', "\uDBB9\uDCB6");
        receivetable.put('\uF354', "\uDBB9\uDCB7");
        receivetable.put('\uF3C7', "\uDBB9\uDCB8");
        receivetable.put('\uF67C', "\uDBB9\uDCB9");
        receivetable.put('\uF353', "\uDBB9\uDCBA");
        receivetable.put('\uF7EB', "\uDBB9\uDCBB");
        receivetable.put('\uF342', "\uDBB9\uDCBC");
        receivetable.put('\uF3CA', "\uDBB9\uDCBD");
        receivetable.put('\uF3CB', "\uDBB9\uDCBE");
        receivetable.put('\uF3CC', "\uDBB9\uDCBF");
        receivetable.put('\uF3CD', "\uDBB9\uDCC0");
        receivetable.put('\uF682', "\uDBB9\uDCC1");
        receivetable.put('\uF696', "\uDBB9\uDCC2");
        receivetable.put('\uF7ED', "\uDBB9\uDCC3");
        receivetable.put('\uF699', "\uDBB9\uDCC4");
        receivetable.put('\uF78F', "\uDBB9\uDCC7");
        receivetable.put('\uF470', "\uDBB9\uDCC8");
        receivetable.put('\uF7A4', "\uDBB9\uDCC9");
        receivetable.put('\uF7FB', "\uDBB9\uDCCA");
        receivetable.put('\uF79E', "\uDBB9\uDCCB");
        receivetable.put('\uF7E7', "\uDBB9\uDCCC");
        receivetable.put('\uF3EC', "\uDBB9\uDCCD");
        receivetable.put('\uF6D7', "\uDBB9\uDCCE");
        receivetable.put('\uF7E6', "\uDBB9\uDCCF");
        receivetable.put('\uF47B', "\uDBB9\uDCD0");
        receivetable.put('\uF7F9', "\uDBB9\uDCD1");
        receivetable.put('\uF366', "\uDBB9\uDCD3");
        receivetable.put('\uF371', "\uDBB9\uDCD4");
        receivetable.put('\uF46F', "\uDBB9\uDCD5");
        receivetable.put('\uF6F3', "\uDBB9\uDCD6");
        receivetable.put('\uF372', "\uDBB9\uDCD8");
        receivetable.put('\uF376', "\uDBB9\uDCD9");
        receivetable.put('\uF377', "\uDBB9\uDCDA");
        receivetable.put('\uF6E6', "\uDBB9\uDCDB");
        receivetable.put('\uF6DD', "\uDBB9\uDCDC");
        receivetable.put('\uF6A0', "\uDBB9\uDCDD");
        receivetable.put('\uF34F', "\uDBB9\uDCDF");
        receivetable.put('\uF796', "\uDBB9\uDCE0");
        receivetable.put('\uF799', "\uDBB9\uDCE1");
        receivetable.put('\uF79A', "\uDBB9\uDCE2");
        receivetable.put('\uF7A2', "\uDBB9\uDCE3");
        receivetable.put('\uF45F', "\uDBB9\uDCE4");
        receivetable.put('\uF6A5', "\uDBB9\uDCE5");
        receivetable.put('\uF790', "\uDBB9\uDCE6");
        receivetable.put('\uF3CE', "\uDBB9\uDCE7");
        receivetable.put('\uF3CF', "\uDBB9\uDCE8");
        receivetable.put('\uF3D0', "\uDBB9\uDCE9");
        receivetable.put('\uF3D1', "\uDBB9\uDCEA");
        receivetable.put('\uF348', "\uDBB9\uDCEB");
        receivetable.put('\uF349', "\uDBB9\uDCEC");
        receivetable.put('\uF3D2', "\uDBB9\uDCED");
        receivetable.put('\uF3D3', "\uDBB9\uDCEE");
        receivetable.put('\uF6EE', "\uDBB9\uDCEF");
        receivetable.put('\uF674', "\uDBB9\uDCF0");
        receivetable.put('\uF6EB', "\uDBB9\uDCF2");
        receivetable.put('\uF6CE', "\uDBB9\uDCF4");
        receivetable.put('\uF6E3', "\uDBB9\uDCF5");
        receivetable.put('\uF653', "\uDBB9\uDCF6");
        receivetable.put('\uF362', "\uDBB9\uDCF7");
        receivetable.put('\uF79B', "\uDBB9\uDCF9");
        receivetable.put('\uF79C', "\uDBB9\uDCFA");
        receivetable.put('\uF7A0', "\uDBB9\uDCFB");
        receivetable.put('\uF7A1', "\uDBB9\uDCFC");
        receivetable.put('\uF77B', "\uDBB9\uDCFD");
        receivetable.put('\uF7A6', "\uDBB9\uDCFE");
        receivetable.put('\uF782', "\uDBB9\uDCFF");
        receivetable.put('\uF783', "\uDBB9\uDD00");
        receivetable.put('\uF784', "\uDBB9\uDD01");
        receivetable.put('\uF785', "\uDBB9\uDD02");
        receivetable.put('\uF78C', "\uDBB9\uDD03");
        receivetable.put('\uF6F6', "\uDBB9\uDD04");
        receivetable.put('\uF34B', "\uDBB9\uDD05");
        receivetable.put('\uF67D', "\uDBB9\uDD06");
        receivetable.put('\uF6E9', "\uDBB9\uDD09");
        receivetable.put('\uF36D', "\uDBB9\uDD0A");
        receivetable.put('\uF3E7', "\uDBB9\uDD0B");
        receivetable.put('\uF3E8', "\uDBB9\uDD0C");
        receivetable.put('\uF3EA', "\uDBB9\uDD0D");
        receivetable.put('\uF3E9', "\uDBB9\uDD0E");
        receivetable.put('\uF7BC', "\uDBB9\uDD0F");
        receivetable.put('\uF6A8', "\uDBB9\uDD10");
        receivetable.put('\uF7BD', "\uDBB9\uDD11");
        receivetable.put('\uF6A2', "\uDBB9\uDD12");
        receivetable.put('\uF3C4', "\uDBB9\uDD13");
        receivetable.put('\uF34C', "\uDBB9\uDD14");
        receivetable.put('\uF7FC', "\uDBB9\uDD15");
        receivetable.put('\uF36E', "\uDBB9\uDD16");
        receivetable.put('\uF36F', "\uDBB9\uDD17");
        receivetable.put('\uF3B7', "\uDBB9\uDD18");
        receivetable.put('\uF3B8', "\uDBB9\uDD19");
        receivetable.put('\uF3B9', "\uDBB9\uDD1A");
        receivetable.put('\uF3BA', "\uDBB9\uDD1B");
        receivetable.put('\uF3BB', "\uDBB9\uDD1C");
        receivetable.put('\uF3BF', "\uDBB9\uDD1D");
        receivetable.put('\uF3C1', "\uDBB9\uDD1E");
        receivetable.put('\uF3C2', "\uDBB9\uDD1F");
        receivetable.put('\uF647', "\uDBB9\uDD20");
        receivetable.put('\uF441', "\uDBB9\uDD21");
        receivetable.put('\uF7B8', "\uDBB9\uDD22");
        receivetable.put('\uF7B3', "\uDBB9\uDD23");
        receivetable.put('\uF6F7', "\uDBB9\uDD24");
        receivetable.put('\uF7A5', "\uDBB9\uDD25");
        receivetable.put('\uF7DF', "\uDBB9\uDD26");
        receivetable.put('\uF365', "\uDBB9\uDD27");
        receivetable.put('\uF6F9', "\uDBB9\uDD28");
        receivetable.put('\uF6FA', "\uDBB9\uDD29");
        receivetable.put('\uF7AE', "\uDBB9\uDD2A");
        receivetable.put('\uF466', "\uDBB9\uDD2B");
        receivetable.put('\uF6F4', "\uDBB9\uDD2C");
        receivetable.put('\uF7E1', "\uDBB9\uDD2D");
        receivetable.put('\uF6EA', "\uDBB9\uDD30");
        receivetable.put('\uF681', "\uDBB9\uDD31");
        receivetable.put('\uF6D6', "\uDBB9\uDD32");
        receivetable.put('\uF7AF', "\uDBB9\uDD33");
        receivetable.put('\uF7B0', "\uDBB9\uDD34");
        receivetable.put('\uF6F8', "\uDBB9\uDD35");
        receivetable.put('\uF7DA', "\uDBB9\uDD36");
        receivetable.put('\uF7E8', "\uDBB9\uDD38");
        receivetable.put('\uF679', "\uDBB9\uDD39");
        receivetable.put('\uF678', "\uDBB9\uDD3A");
        receivetable.put('\uF341', "\uDBB9\uDD3B");
        receivetable.put('\uF79F', "\uDBB9\uDD3C");
        receivetable.put('\uF77E', "\uDBB9\uDD3D");
        receivetable.put('\uF6EF', "\uDBB9\uDD3E");
        receivetable.put('\uF77C', "\uDBB9\uDD3F");
        receivetable.put('\uF77D', "\uDBB9\uDD40");
        receivetable.put('\uF786', "\uDBB9\uDD41");
        receivetable.put('\uF780', "\uDBB9\uDD42");
        receivetable.put('\uF7AC', "\uDBB9\uDD43");
        receivetable.put('\uF7AD', "\uDBB9\uDD44");
        receivetable.put('\uF788', "\uDBB9\uDD45");
        receivetable.put('\uF677', "\uDBB9\uDD46");
        receivetable.put('\uF675', "\uDBB9\uDD47");
        receivetable.put('\uF781', "\uDBB9\uDD48");
        receivetable.put('\uF787', "\uDBB9\uDD49");
        receivetable.put('\uF791', "\uDBB9\uDD4A");
        receivetable.put('\uF792', "\uDBB9\uDD4B");
        receivetable.put('\uF793', "\uDBB9\uDD4C");
        receivetable.put('\uF789', "\uDBB9\uDD4D");
        receivetable.put('\uF78A', "\uDBB9\uDD4E");
        receivetable.put('\uF78B', "\uDBB9\uDD4F");
        receivetable.put('\uF78D', "\uDBB9\uDD50");
        receivetable.put('\uF67A', "\uDBB9\uDD51");
        receivetable.put('\uF7E2', "\uDBB9\uDD52");
        receivetable.put('\uF3EB', "\uDBB9\uDD53");
        // This DBB9 run ends at trail DFFF, the highest trail surrogate value, so the group after
        // it must move to a new lead, DBBA.
        receivetable.put('\uF693', "\uDBB9\uDFD1");
        receivetable.put('\uF7B6', "\uDBB9\uDFD2");
        receivetable.put('\uF690', "\uDBB9\uDFD3");
        receivetable.put('\uF68F', "\uDBB9\uDFD4");
        receivetable.put('\uF380', "\uDBB9\uDFD5");
        receivetable.put('\uF7B7', "\uDBB9\uDFD6");
        receivetable.put('\uF692', "\uDBB9\uDFD7");
        receivetable.put('\uF691', "\uDBB9\uDFD8");
        receivetable.put('\uF643', "\uDBB9\uDFD9");
        receivetable.put('\uF445', "\uDBB9\uDFDA");
        receivetable.put('\uF346', "\uDBB9\uDFDB");
        receivetable.put('\uF694', "\uDBB9\uDFDD");
        receivetable.put('\uF3B2', "\uDBB9\uDFDE");
        receivetable.put('\uF68E', "\uDBB9\uDFDF");
        receivetable.put('\uF7EC', "\uDBB9\uDFE0");
        receivetable.put('\uF689', "\uDBB9\uDFE3");
        receivetable.put('\uF68A', "\uDBB9\uDFE4");
        receivetable.put('\uF688', "\uDBB9\uDFE6");
        receivetable.put('\uF680', "\uDBB9\uDFE7");
        receivetable.put('\uF355', "\uDBB9\uDFE8");
        receivetable.put('\uF68C', "\uDBB9\uDFE9");
        receivetable.put('\uF68D', "\uDBB9\uDFEA");
        receivetable.put('\uF687', "\uDBB9\uDFEB");
        receivetable.put('\uF471', "\uDBB9\uDFEC");
        receivetable.put('\uF7F8', "\uDBB9\uDFED");
        receivetable.put('\uF476', "\uDBB9\uDFF0");
        receivetable.put('\uF68B', "\uDBB9\uDFF1");
        receivetable.put('\uF3B3', "\uDBB9\uDFF2");
        receivetable.put('\uF3B4', "\uDBB9\uDFF3");
        receivetable.put('\uF3B5', "\uDBB9\uDFF4");
        receivetable.put('\uF78E', "\uDBB9\uDFF5");
        receivetable.put('\uF67E', "\uDBB9\uDFF6");
        receivetable.put('\uF642', "\uDBB9\uDFF7");
        receivetable.put('\uF34A', "\uDBB9\uDFF8");
        receivetable.put('\uF477', "\uDBB9\uDFF9");
        receivetable.put('\uF695', "\uDBB9\uDFFA");
        receivetable.put('\uF343', "\uDBB9\uDFFB");
        receivetable.put('\uF645', "\uDBB9\uDFFD");
        receivetable.put('\uF3B6', "\uDBB9\uDFFE");
        receivetable.put('\uF446', "\uDBB9\uDFFF");
        // Lead DBBA starts here with trail DC00, the same trail as the first DBB8 entry. The
        // returned string carries both chars, and the reverse lookup needs the lead to pick index
        // 2, because a trail alone is ambiguous.
        receivetable.put('\uF6DC', "\uDBBA\uDC00");
        receivetable.put('\uF6F0', "\uDBBA\uDC01");
        receivetable.put('\uF6E1', "\uDBBA\uDC03");
        receivetable.put('\uF7B9', "\uDBBA\uDC04");
        receivetable.put('\uF3C9', "\uDBBA\uDC05");
        receivetable.put('\uF7BB', "\uDBBA\uDC06");
        receivetable.put('\uF676', "\uDBBA\uDC07");
        receivetable.put('\uF697', "\uDBBA\uDC08");
        receivetable.put('\uF7BA', "\uDBBA\uDC09");
        receivetable.put('\uF69F', "\uDBBA\uDC0A");
        receivetable.put('\uF344', "\uDBBA\uDC0B");
        receivetable.put('\uF69E', "\uDBBA\uDC0C");
        receivetable.put('\uF646', "\uDBBA\uDC0D");
        receivetable.put('\uF3B1', "\uDBBA\uDC0E");
        receivetable.put('\uF6A1', "\uDBBA\uDC0F");
        receivetable.put('\uF447', "\uDBBA\uDC10");
        receivetable.put('\uF472', "\uDBBA\uDC11");
        receivetable.put('\uF473', "\uDBBA\uDC12");
        receivetable.put('\uF7EE', "\uDBBA\uDC13");
        receivetable.put('\uF6DE', "\uDBBA\uDC14");
        receivetable.put('\uF6DF', "\uDBBA\uDC16");
        receivetable.put('\uF444', "\uDBBA\uDC17");
        receivetable.put('\uF3B0', "\uDBBA\uDC18");
        receivetable.put('\uF6E0', "\uDBBA\uDC19");
        receivetable.put('\uF3A0', "\uDBBA\uDC1A");
        receivetable.put('\uF6DB', "\uDBBA\uDC1C");
        receivetable.put('\uF6E5', "\uDBBA\uDC1D");
        receivetable.put('\uF7E9', "\uDBBA\uDC1F");
        receivetable.put('\uF79D', "\uDBBA\uDC20");
        receivetable.put('\uF7A8', "\uDBBA\uDC22");
        receivetable.put('\uF6C4', "\uDBBA\uDC23");
        receivetable.put('\uF47C', "\uDBBA\uDC24");
        receivetable.put('\uF6ED', "\uDBBA\uDC25");
        receivetable.put('\uF7FA', "\uDBBA\uDC27");
        receivetable.put('\uF368', "\uDBBA\uDC28");
        receivetable.put('\uF3AE', "\uDBBA\uDC29");
        receivetable.put('\uF489', "\uDBBA\uDC2C");
        receivetable.put('\uF748', "\uDBBA\uDC2D");
        receivetable.put('\uF6FB', "\uDBBA\uDC2E");
        receivetable.put('\uF6FC', "\uDBBA\uDC2F");
        receivetable.put('\uF740', "\uDBBA\uDC30");
        receivetable.put('\uF741', "\uDBBA\uDC31");
        receivetable.put('\uF742', "\uDBBA\uDC32");
        receivetable.put('\uF743', "\uDBBA\uDC33");
        receivetable.put('\uF744', "\uDBBA\uDC34");
        receivetable.put('\uF745', "\uDBBA\uDC35");
        receivetable.put('\uF746', "\uDBBA\uDC36");
        receivetable.put('\uF7C9', "\uDBBA\uDC37");
        receivetable.put('\uF357', "\uDBBA\uDC38");
        receivetable.put('\uF363', "\uDBBA\uDC39");
        receivetable.put('\uF364', "\uDBBA\uDC3A");
        receivetable.put('\uF747', "\uDBBA\uDC3B");
        receivetable.put('\uF7A3', "\uDBBA\uDC3C");
        receivetable.put('\uF6AF', "\uDBBA\uDD60");
        receivetable.put('\uF6AE', "\uDBBA\uDD61");
        receivetable.put('\uF6A9', "\uDBBA\uDD62");
        receivetable.put('\uF7D1', "\uDBBA\uDD63");
        receivetable.put('\uF383', "\uDBBA\uDD64");
        receivetable.put('\uF6AA', "\uDBBA\uDD65");
        receivetable.put('\uF384', "\uDBBA\uDD66");
        receivetable.put('\uF385', "\uDBBA\uDD67");
        receivetable.put('\uF386', "\uDBBA\uDD68");
        receivetable.put('\uF387', "\uDBBA\uDD69");
        receivetable.put('\uF388', "\uDBBA\uDD6A");
        receivetable.put('\uF389', "\uDBBA\uDD6B");
        receivetable.put('\uF38A', "\uDBBA\uDD6C");
        receivetable.put('\uF38B', "\uDBBA\uDD6D");
        receivetable.put('\uF38C', "\uDBBA\uDD6E");
        receivetable.put('\uF391', "\uDBBA\uDD6F");
        receivetable.put('\uF392', "\uDBBA\uDD70");
        receivetable.put('\uF3BE', "\uDBBA\uDD71");
        receivetable.put('\uF69D', "\uDBBA\uDD72");
        receivetable.put('\uF6C6', "\uDBBA\uDD73");
        receivetable.put('\uF3FB', "\uDBBA\uDD74");
        receivetable.put('\uF3FC', "\uDBBA\uDD75");
        receivetable.put('\uF440', "\uDBBA\uDD76");
        receivetable.put('\uF44E', "\uDBBA\uDD77");
        receivetable.put('\uF44F', "\uDBBA\uDD78");
        receivetable.put('\uF450', "\uDBBA\uDD79");
        receivetable.put('\uF451', "\uDBBA\uDD7A");
        receivetable.put('\uF452', "\uDBBA\uDD7B");
        receivetable.put('\uF453', "\uDBBA\uDD7C");
        receivetable.put('\uF45A', "\uDBBA\uDD7D");
        receivetable.put('\uF45D', "\uDBBA\uDD7E");
        receivetable.put('\uF474', "\uDBBA\uDD7F");
        receivetable.put('\uF685', "\uDBBA\uDD80");
        receivetable.put('\uF7B4', "\uDBBA\uDD81");
        receivetable.put('\uF69B', "\uDBBA\uDD82");
        receivetable.put('\uF69C', "\uDBBA\uDD83");
        receivetable.put('\uF382', "\uDBBA\uDD84");
        receivetable.put('\uF36A', "\uDBBA\uDD85");
        receivetable.put('\uF69A', "\uDBBA\uDD86");
        receivetable.put('\uF36B', "\uDBBA\uDD87");
        receivetable.put('\uF442', "\uDBBA\uDD88");
        // DEF0 starts the third DBBA run, after DC00–DC3C and DD60–DD88; the runs for one lead
        // need not be adjacent.
        receivetable.put('\uF771', "\uDBBA\uDEF0");
        receivetable.put('\uF769', "\uDBBA\uDEF1");
        receivetable.put('\uF768', "\uDBBA\uDEF2");
        receivetable.put('\uF772', "\uDBBA\uDEF3");
        receivetable.put('\uF3EE', "\uDBBA\uDEF4");
        receivetable.put('\uF3EF', "\uDBBA\uDEF5");
        receivetable.put('\uF47E', "\uDBBA\uDEF6");
        receivetable.put('\uF480', "\uDBBA\uDEF7");
        receivetable.put('\uF75B', "\uDBBA\uDEF8");
        receivetable.put('\uF75C', "\uDBBA\uDEF9");
        receivetable.put('\uF76E', "\uDBBA\uDEFA");
        receivetable.put('\uF76F', "\uDBBA\uDEFB");
        receivetable.put('\uF74A', "\uDBBA\uDEFC");
        receivetable.put('\uF749', "\uDBBA\uDEFD");
        receivetable.put('\uF74C', "\uDBBA\uDEFE");
        receivetable.put('\uF74B', "\uDBBA\uDEFF");
        receivetable.put('\uF75E', "\uDBBA\uDF00");
        receivetable.put('\uF75F', "\uDBBA\uDF01");
        receivetable.put('\uF760', "\uDBBA\uDF02");
        receivetable.put('\uF761', "\uDBBA\uDF03");
        receivetable.put('\uF65A', "\uDBBA\uDF04");
        receivetable.put('\uF3F0', "\uDBBA\uDF05");
        receivetable.put('\uF3F1', "\uDBBA\uDF06");
        receivetable.put('\uF3F2', "\uDBBA\uDF08");
        receivetable.put('\uF65B', "\uDBBA\uDF09");
        receivetable.put('\uF7B2', "\uDBBA\uDF0C");
        receivetable.put('\uF479', "\uDBBA\uDF0D");
        receivetable.put('\uF64F', "\uDBBA\uDF0E");
        receivetable.put('\uF650', "\uDBBA\uDF0F");
        receivetable.put('\uF379', "\uDBBA\uDF10");
        receivetable.put('\uF6C3', "\uDBBA\uDF12");
        receivetable.put('\uF37A', "\uDBBA\uDF13");
        receivetable.put('\uF37B', "\uDBBA\uDF14");
        receivetable.put('\uF37C', "\uDBBA\uDF15");
        receivetable.put('\uF37D', "\uDBBA\uDF16");
        receivetable.put('\uF458', "\uDBBA\uDF17");
        receivetable.put('\uF7CC', "\uDBBA\uDF18");
        receivetable.put('\uF378', "\uDBBA\uDF1A");
        receivetable.put('\uF7BE', "\uDBBA\uDF1B");
        receivetable.put('\uF7BF', "\uDBBA\uDF1C");
        receivetable.put('\uF7C0', "\uDBBA\uDF1D");
        receivetable.put('\uF655', "\uDBBA\uDF1E");
        receivetable.put('\uF656', "\uDBBA\uDF1F");
        receivetable.put('\uF657', "\uDBBA\uDF20");
        receivetable.put('\uF795', "\uDBBA\uDF21");
        receivetable.put('\uF3ED', "\uDBBA\uDF22");
        receivetable.put('\uF659', "\uDBBA\uDF23");
        receivetable.put('\uF356', "\uDBBA\uDF25");
        receivetable.put('\uF65C', "\uDBBA\uDF26");
        receivetable.put('\uF7CA', "\uDBBA\uDF27");
        receivetable.put('\uF774', "\uDBBA\uDF29");
        receivetable.put('\uF76A', "\uDBBA\uDF2A");
        receivetable.put('\uF6CA', "\uDBBA\uDF2B");
        receivetable.put('\uF47D', "\uDBBA\uDF2C");
        receivetable.put('\uF775', "\uDBBA\uDF2D");
        receivetable.put('\uF35D', "\uDBBA\uDF2F");
        receivetable.put('\uF35C', "\uDBBA\uDF31");
        receivetable.put('\uF345', "\uDBBA\uDF32");
        receivetable.put('\uF7E5', "\uDBBA\uDF36");
        receivetable.put('\uF6E8', "\uDBBA\uDF37");
        receivetable.put('\uF358', "\uDBBA\uDF38");
        receivetable.put('\uF6D0', "\uDBBA\uDF3D");
        receivetable.put('\uF359', "\uDBBA\uDF3E");
        receivetable.put('\uF35A', "\uDBBA\uDF3F");
        receivetable.put('\uF35E', "\uDBBA\uDF40");
        receivetable.put('\uF35F', "\uDBBA\uDF41");
        receivetable.put('\uF36C', "\uDBBA\uDF43");
        receivetable.put('\uF381', "\uDBBA\uDF44");
        receivetable.put('\uF76C', "\uDBBA\uDF45");
        receivetable.put('\uF76D', "\uDBBA\uDF46");
        receivetable.put('\uF74F', "\uDBBA\uDF47");
        receivetable.put('\uF75D', "\uDBBA\uDF48");
        receivetable.put('\uF773', "\uDBBA\uDF49");
        receivetable.put('\uF77A', "\uDBBA\uDF4A");
        receivetable.put('\uF7A7', "\uDBBA\uDF4B");
        receivetable.put('\uF7A9', "\uDBBA\uDF4C");
        receivetable.put('\uF7AA', "\uDBBA\uDF4D");
        receivetable.put('\uF7AB', "\uDBBA\uDF4E");
        receivetable.put('\uF6C1', "\uDBBA\uDF4F");
        receivetable.put('\uF7D8', "\uDBBA\uDF50");
        receivetable.put('\uF758', "\uDBBA\uDF51");
        receivetable.put('\uF759', "\uDBBA\uDF52");
        receivetable.put('\uF76B', "\uDBBA\uDF53");
        receivetable.put('\uF770', "\uDBBA\uDF54");
        receivetable.put('\uF64E', "\uDBBA\uDF56");
        receivetable.put('\uF6BE', "\uDBBA\uDF57");
        receivetable.put('\uF652', "\uDBBA\uDF58");
        receivetable.put('\uF64D', "\uDBBA\uDF59");
        receivetable.put('\uF7CD', "\uDBBA\uDF5A");
        receivetable.put('\uF7CE', "\uDBBA\uDF5B");
        receivetable.put('\uF6BF', "\uDBBA\uDF5C");
        receivetable.put('\uF6CD', "\uDBBA\uDF5D");
        receivetable.put('\uF6C2', "\uDBBA\uDF5E");
        receivetable.put('\uF460', "\uDBBA\uDF5F");
        receivetable.put('\uF37E', "\uDBBA\uDF60");
        receivetable.put('\uF651', "\uDBBA\uDF61");
        receivetable.put('\uF75A', "\uDBBA\uDF62");
        receivetable.put('\uF766', "\uDBBA\uDF63");
        receivetable.put('\uF767', "\uDBBA\uDF64");
        receivetable.put('\uF756', "\uDBBA\uDF65");
        receivetable.put('\uF757', "\uDBBA\uDF66");
        receivetable.put('\uF663', "\uDBBA\uDF68");
        receivetable.put('\uF640', "\uDBBA\uDF6A");
        receivetable.put('\uF764', "\uDBBA\uDF6B");
        receivetable.put('\uF765', "\uDBBA\uDF6C");
        receivetable.put('\uF74D', "\uDBBA\uDF6D");
        receivetable.put('\uF74E', "\uDBBA\uDF6E");
        receivetable.put('\uF750', "\uDBBA\uDF6F");
        receivetable.put('\uF751', "\uDBBA\uDF70");
        receivetable.put('\uF754', "\uDBBA\uDF71");
        receivetable.put('\uF755', "\uDBBA\uDF72");
        receivetable.put('\uF762', "\uDBBA\uDF73");
        receivetable.put('\uF763', "\uDBBA\uDF74");
        receivetable.put('\uF752', "\uDBBA\uDF75");
        receivetable.put('\uF753', "\uDBBA\uDF76");
        receivetable.put('\uF644', "\uDBBA\uDF77");
        receivetable.put('\uF776', "\uDBBA\uDF78");
        receivetable.put('\uF777', "\uDBBA\uDF79");
        receivetable.put('\uF6C9', "\uDBBA\uDF7A");
        receivetable.put('\uF6CB', "\uDBBA\uDF7B");
        receivetable.put('\uF7D4', "\uDBBA\uDF7C");
        receivetable.put('\uF7D5', "\uDBBA\uDF7D");
        receivetable.put('\uF7D6', "\uDBBA\uDF7E");
        receivetable.put('\uF7D7', "\uDBBA\uDF7F");
        receivetable.put('\uF459', "\uDBBA\uDF80");
        receivetable.put('\uF35B', "\uDBBA\uDF81");
        receivetable.put('\uF6F2', "\uDBBA\uDF82");
        receivetable.put('\uF779', "\uDBBA\uDF83");
        receivetable.put('\uF7C8', "\uDBBA\uDF84");
        receivetable.put('\uF6F1', "\uDBBA\uDF85");
        receivetable.put('\uF6F5', "\uDBBA\uDF86");
        receivetable.put('\uF778', "\uDBBA\uDF88");
        receivetable.put('\uF7D2', "\uDBBA\uDF89");
        receivetable.put('\uF7D3', "\uDBBA\uDF8A");
        receivetable.put('\uF7D9', "\uDBBA\uDF8B");
        receivetable.put('\uF7DB', "\uDBBA\uDF8C");
        receivetable.put('\uF7DC', "\uDBBA\uDF8D");
        receivetable.put('\uF7DD', "\uDBBA\uDF8E");
        receivetable.put('\uF7DE', "\uDBBA\uDF8F");
        receivetable.put('\uF7E3', "\uDBBA\uDF90");
        receivetable.put('\uF7E4', "\uDBBA\uDF91");
        receivetable.put('\uF475', "\uDBBA\uDF92");
        receivetable.put('\uF488', "\uDBBA\uDF93");
        receivetable.put('\uF7C3', "\uDBBA\uDF94");
        receivetable.put('\uF7C4', "\uDBBA\uDF95");
        receivetable.put('\uF6CC', "\uDBBA\uDF96");
        receivetable.put('\uF6D2', "\uDBBA\uDF97");
        receivetable.put('\uF6CF', "\uDBBA\uDF98");
        receivetable.put('\uF360', "\uDBBA\uDF99");
        receivetable.put('\uF361', "\uDBBA\uDF9A");
        receivetable.put('\uF6D8', "\uDBBA\uDF9B");
        receivetable.put('\uF6D9', "\uDBBA\uDF9C");
        receivetable.put('\uF3AA', "\uDBBA\uDF9D");
        receivetable.put('\uF3A7', "\uDBBA\uDF9E");
        receivetable.put('\uF3A8', "\uDBBA\uDF9F");
        receivetable.put('\uF3A9', "\uDBBA\uDFA0");
        receivetable.put('\uF794', "\uDBBB\uDE40");
        receivetable.put('\uF7CF', "\uDBBB\uDE41");
        receivetable.put('\uF370', "\uDBBB\uDE42");
        receivetable.put('\uF478', "\uDBBB\uDE43");
        receivetable.put('\uF486', "\uDBBB\uDE44");
        receivetable.put('\uF48E', "\uDBBB\uDE45");
        receivetable.put('\uF48F', "\uDBBB\uDE46");
        receivetable.put('\uF490', "\uDBBB\uDE47");
        receivetable.put('\uF491', "\uDBBB\uDE48");
        receivetable.put('\uF492', "\uDBBB\uDE49");
        receivetable.put('\uF493', "\uDBBB\uDE4A");
    }

    static {
        // Trail surrogates following lead surrogate 0xDBB8
        table = new HashMap<Character, Character>();

        table.put('\uDC00', '\uF660');
        table.put('\uDC01', '\uF665');
        table.put('\uDC02', '\uF664');
        table.put('\uDC03', '\uF65D');
        table.put('\uDC04', '\uF65F');
        table.put('\uDC05', '\uF641');
        table.put('\uDC06', '\uF7B5');
        table.put('\uDC07', '\uF3BC');
        table.put('\uDC08', '\uF3C5');
        table.put('\uDC0A', '\uF3C8');
        table.put('\uDC0B', '\uF34D');
        table.put('\uDC0D', '\uF3C6');
        table.put('\uDC0E', '\uF662');
        table.put('\uDC0F', '\uF666');
        table.put('\uDC10', '\uF698');
        table.put('\uDC11', '\uF7C5');
        table.put('\uDC12', '\uF7C6');
        table.put('\uDC13', '\uF7C7');
        table.put('\uDC14', '\uF65E');
        table.put('\uDC16', '\uF661');
        table.put('\uDC17', '\uF3C3');
        table.put('\uDC1B', '\uF654');
        table.put('\uDC1C', '\uF798');
        table.put('\uDC1D', '\uF797');
        table.put('\uDC2A', '\uF7B1');
        table.put('\uDC2B', '\uF667');
        table.put('\uDC2C', '\uF668');
        table.put('\uDC2D', '\uF669');
        table.put('\uDC2E', '\uF66A');
        table.put('\uDC2F', '\uF66B');
        table.put('\uDC30', '\uF66C');
        table.put('\uDC31', '\uF66D');
        table.put('\uDC32', '\uF66E');
        table.put('\uDC33', '\uF66F');
        table.put('\uDC34', '\uF670');
        table.put('\uDC35', '\uF671');
        table.put('\uDC36', '\uF672');
        table.put('\uDC37', '\uF673');
        table.put('\uDC38', '\uF481');
        table.put('\uDC39', '\uF7D0');
        table.put('\uDC3A', '\uF457');
        table.put('\uDC3B', '\uF463');
        table.put('\uDC3C', '\uF6EC');
        table.put('\uDC3D', '\uF6BD');
        table.put('\uDC3E', '\uF482');
        table.put('\uDC3F', '\uF6A7');
        table.put('\uDC40', '\uF6A3');
        table.put('\uDC41', '\uF7EA');
        table.put('\uDC42', '\uF340');
        table.put('\uDC44', '\uF658');
        table.put('\uDC45', '\uF367');
        table.put('\uDC46', '\uF6BC');
        table.put('\uDC47', '\uF6BB');
        table.put('\uDC48', '\uF369');
        table.put('\uDC4A', '\uF3F7');
        table.put('\uDC4B', '\uF3F8');
        table.put('\uDC4C', '\uF3F9');
        table.put('\uDC4D', '\uF44D');
        table.put('\uDC4E', '\uF487');
        table.put('\uDC4F', '\uF6AB');
        table.put('\uDC50', '\uF3F6');
        table.put('\uDC51', '\uF38D');
        table.put('\uDC52', '\uF38E');
        table.put('\uDC53', '\uF6AD');
        table.put('\uDC54', '\uF6A6');
        table.put('\uDC55', '\uF38F');
        table.put('\uDC56', '\uF390');
        table.put('\uDC57', '\uF3F3');
        table.put('\uDC58', '\uF3F4');
        table.put('\uDC59', '\uF3F5');
        table.put('\uDC5A', '\uF3FA');
        table.put('\uDC5B', '\uF45E');
        table.put('\uDD90', '\uF7C1');
        table.put('\uDD91', '\uF7C2');
        table.put('\uDD92', '\uF3A4');
        table.put('\uDD93', '\uF3A5');
        table.put('\uDD94', '\uF44B');
        table.put('\uDD95', '\uF6E2');
        table.put('\uDD96', '\uF373');
        table.put('\uDD97', '\uF6E4');
        table.put('\uDD98', '\uF374');
        table.put('\uDD99', '\uF375');
        table.put('\uDD9B', '\uF6D5');
        table.put('\uDD9C', '\uF6D3');
        table.put('\uDD9F', '\uF6DA');
        table.put('\uDDA1', '\uF350');
        table.put('\uDDA2', '\uF3AF');
        table.put('\uDDA3', '\uF3BD');
        table.put('\uDDA4', '\uF3D4');
        table.put('\uDDA5', '\uF3D5');
        table.put('\uDDA6', '\uF3D6');
        table.put('\uDDA7', '\uF3D7');
        table.put('\uDDA8', '\uF3D8');
        table.put('\uDDA9', '\uF3D9');
        table.put('\uDDAA', '\uF3DA');
        table.put('\uDDAB', '\uF3DB');
        table.put('\uDDAC', '\uF448');
        table.put('\uDDAD', '\uF449');
        table.put('\uDDAE', '\uF6A4');
        table.put('\uDDAF', '\uF7EF');
        table.put('\uDDB0', '\uF6E7');
        table.put('\uDDB1', '\uF6C5');
        table.put('\uDDB2', '\uF6C8');
        table.put('\uDDB3', '\uF6D1');
        table.put('\uDDB6', '\uF3DD');
        table.put('\uDDB7', '\uF6BA');
        table.put('\uDDB8', '\uF6B4');
        table.put('\uDDB9', '\uF483');
        table.put('\uDDBA', '\uF6B9');
        table.put('\uDDBB', '\uF47A');
        table.put('\uDDBC', '\uF6B5');
        table.put('\uDDBE', '\uF6B1');
        table.put('\uDDBF', '\uF6B7');
        table.put('\uDDC0', '\uF7F0');
        table.put('\uDDC1', '\uF7F1');
        table.put('\uDDC2', '\uF7F2');
        table.put('\uDDC3', '\uF648');
        table.put('\uDDC4', '\uF6B2');
        table.put('\uDDC5', '\uF7F7');
        table.put('\uDDC6', '\uF3C0');
        table.put('\uDDC7', '\uF3DC');
        table.put('\uDDC9', '\uF3DE');
        table.put('\uDDCB', '\uF3DF');
        table.put('\uDDCC', '\uF3E0');
        table.put('\uDDCD', '\uF3E1');
        table.put('\uDDD1', '\uF3E2');
        table.put('\uDDD2', '\uF6B0');
        table.put('\uDDD3', '\uF3E3');
        table.put('\uDDD4', '\uF3E4');
        table.put('\uDDD5', '\uF3E5');
        table.put('\uDDD6', '\uF3E6');
        table.put('\uDDD7', '\uF6B3');
        table.put('\uDDD8', '\uF6B8');
        table.put('\uDDD9', '\uF6AC');
        table.put('\uDDDA', '\uF6B6');
        table.put('\uDDDB', '\uF6C7');
        table.put('\uDDDC', '\uF347');
        table.put('\uDDDD', '\uF34E');
        table.put('\uDDDE', '\uF443');
        table.put('\uDDDF', '\uF44A');
        table.put('\uDDE0', '\uF44C');
        table.put('\uDDE1', '\uF45B');
        table.put('\uDDE2', '\uF45C');
        table.put('\uDF20', '\uF64A');
        table.put('\uDF21', '\uF46B');
        table.put('\uDF22', '\uF39E');
        table.put('\uDF24', '\uF7CB');
        table.put('\uDF25', '\uF39F');
        table.put('\uDF26', '\uF39D');
        table.put('\uDF27', '\uF7F4');
        table.put('\uDF28', '\uF395');
        table.put('\uDF29', '\uF6C0');
        table.put('\uDF2C', '\uF3A3');
        table.put('\uDF2D', '\uF3A2');
        table.put('\uDF2E', '\uF39B');
        table.put('\uDF2F', '\uF39C');
        table.put('\uDF30', '\uF649');
        table.put('\uDF33', '\uF485');
        table.put('\uDF34', '\uF468');
        table.put('\uDF35', '\uF3A1');
        table.put('\uDF36', '\uF6D4');
        table.put('\uDF39', '\uF46D');
        table.put('\uDF3A', '\uF64B');
        table.put('\uDF3B', '\uF39A');
        table.put('\uDF3C', '\uF396');
        table.put('\uDF3D', '\uF461');
        table.put('\uDF3E', '\uF399');
        table.put('\uDF3F', '\uF397');
        table.put('\uDF40', '\uF394');
        table.put('\uDF41', '\uF7F5');
        table.put('\uDF42', '\uF398');
        table.put('\uDF43', '\uF393');
        table.put('\uDF44', '\uF7F6');
        table.put('\uDF46', '\uF64C');
        table.put('\uDF47', '\uF7F3');
        table.put('\uDF48', '\uF465');
        table.put('\uDF49', '\uF484');
        table.put('\uDF4A', '\uF467');
        table.put('\uDF4B', '\uF464');
        table.put('\uDF4C', '\uF469');
        table.put('\uDF4D', '\uF46C');
        table.put('\uDF4E', '\uF462');
        table.put('\uDF4F', '\uF46E');
        table.put('\uDF50', '\uF46A');
        table.put('\uDF51', '\uF3AB');
        table.put('\uDF52', '\uF3AC');
        table.put('\uDF53', '\uF3AD');
        table.put('\uDF54', '\uF454');
        table.put('\uDF55', '\uF455');
        table.put('\uDF56', '\uF456');
        table.put('\uDF57', '\uF48A');
        table.put('\uDF58', '\uF48B');
        table.put('\uDF59', '\uF48C');
        table.put('\uDF5A', '\uF48D');
        table.put('\uDF5B', '\uF3A6');
        // Added first, so this map is index 0. The three blocks below must add their maps after it
        // for the lead-to-index arithmetic to hold.
        googlePuaSurrogateEmojiTable.add(table);
    }

    static {
        // Trail surrogates following lead surrogate 0xDBB9
        table = new HashMap<Character, Character>();

        table.put('\uDCB0', '\uF684');
        table.put('\uDCB1', '\uF7E0');
        table.put('\uDCB2', '\uF686');
        table.put('\uDCB3', '\uF351');
        table.put('\uDCB4', '\uF352');
        table.put('\uDCB5', '\uF683');
        table.put('\uDCB6', '\uF67B');
        table.put('\uDCB7', '\uF354');
        table.put('\uDCB8', '\uF3C7');
        table.put('\uDCB9', '\uF67C');
        table.put('\uDCBA', '\uF353');
        table.put('\uDCBB', '\uF7EB');
        table.put('\uDCBC', '\uF342');
        table.put('\uDCBD', '\uF3CA');
        table.put('\uDCBE', '\uF3CB');
        table.put('\uDCBF', '\uF3CC');
        table.put('\uDCC0', '\uF3CD');
        table.put('\uDCC1', '\uF682');
        table.put('\uDCC2', '\uF696');
        table.put('\uDCC3', '\uF7ED');
        table.put('\uDCC4', '\uF699');
        table.put('\uDCC7', '\uF78F');
        table.put('\uDCC8', '\uF470');
        table.put('\uDCC9', '\uF7A4');
        table.put('\uDCCA', '\uF7FB');
        table.put('\uDCCB', '\uF79E');
        table.put('\uDCCC', '\uF7E7');
        table.put('\uDCCD', '\uF3EC');
        table.put('\uDCCE', '\uF6D7');
        table.put('\uDCCF', '\uF7E6');
        table.put('\uDCD0', '\uF47B');
        table.put('\uDCD1', '\uF7F9');
        table.put('\uDCD3', '\uF366');
        table.put('\uDCD4', '\uF371');
        table.put('\uDCD5', '\uF46F');
        table.put('\uDCD6', '\uF6F3');
        table.put('\uDCD8', '\uF372');
        table.put('\uDCD9', '\uF376');
        table.put('\uDCDA', '\uF377');
        table.put('\uDCDB', '\uF6E6');
        table.put('\uDCDC', '\uF6DD');
        table.put('\uDCDD', '\uF6A0');
        table.put('\uDCDF', '\uF34F');
        table.put('\uDCE0', '\uF796');
        table.put('\uDCE1', '\uF799');
        table.put('\uDCE2', '\uF79A');
        table.put('\uDCE3', '\uF7A2');
        table.put('\uDCE4', '\uF45F');
        table.put('\uDCE5', '\uF6A5');
        table.put('\uDCE6', '\uF790');
        table.put('\uDCE7', '\uF3CE');
        table.put('\uDCE8', '\uF3CF');
        table.put('\uDCE9', '\uF3D0');
        table.put('\uDCEA', '\uF3D1');
        table.put('\uDCEB', '\uF348');
        table.put('\uDCEC', '\uF349');
        table.put('\uDCED', '\uF3D2');
        table.put('\uDCEE', '\uF3D3');
        table.put('\uDCEF', '\uF6EE');
        table.put('\uDCF0', '\uF674');
        table.put('\uDCF2', '\uF6EB');
        table.put('\uDCF4', '\uF6CE');
        table.put('\uDCF5', '\uF6E3');
        table.put('\uDCF6', '\uF653');
        table.put('\uDCF7', '\uF362');
        table.put('\uDCF9', '\uF79B');
        table.put('\uDCFA', '\uF79C');
        table.put('\uDCFB', '\uF7A0');
        table.put('\uDCFC', '\uF7A1');
        table.put('\uDCFD', '\uF77B');
        table.put('\uDCFE', '\uF7A6');
        table.put('\uDCFF', '\uF782');
        table.put('\uDD00', '\uF783');
        table.put('\uDD01', '\uF784');
        table.put('\uDD02', '\uF785');
        table.put('\uDD03', '\uF78C');
        table.put('\uDD04', '\uF6F6');
        table.put('\uDD05', '\uF34B');
        table.put('\uDD06', '\uF67D');
        table.put('\uDD09', '\uF6E9');
        table.put('\uDD0A', '\uF36D');
        table.put('\uDD0B', '\uF3E7');
        table.put('\uDD0C', '\uF3E8');
        table.put('\uDD0D', '\uF3EA');
        table.put('\uDD0E', '\uF3E9');
        table.put('\uDD0F', '\uF7BC');
        table.put('\uDD10', '\uF6A8');
        table.put('\uDD11', '\uF7BD');
        table.put('\uDD12', '\uF6A2');
        table.put('\uDD13', '\uF3C4');
        table.put('\uDD14', '\uF34C');
        table.put('\uDD15', '\uF7FC');
        table.put('\uDD16', '\uF36E');
        table.put('\uDD17', '\uF36F');
        table.put('\uDD18', '\uF3B7');
        table.put('\uDD19', '\uF3B8');
        table.put('\uDD1A', '\uF3B9');
        table.put('\uDD1B', '\uF3BA');
        table.put('\uDD1C', '\uF3BB');
        table.put('\uDD1D', '\uF3BF');
        table.put('\uDD1E', '\uF3C1');
        table.put('\uDD1F', '\uF3C2');
        table.put('\uDD20', '\uF647');
        table.put('\uDD21', '\uF441');
        table.put('\uDD22', '\uF7B8');
        table.put('\uDD23', '\uF7B3');
        table.put('\uDD24', '\uF6F7');
        table.put('\uDD25', '\uF7A5');
        table.put('\uDD26', '\uF7DF');
        table.put('\uDD27', '\uF365');
        table.put('\uDD28', '\uF6F9');
        table.put('\uDD29', '\uF6FA');
        table.put('\uDD2A', '\uF7AE');
        table.put('\uDD2B', '\uF466');
        table.put('\uDD2C', '\uF6F4');
        table.put('\uDD2D', '\uF7E1');
        table.put('\uDD30', '\uF6EA');
        table.put('\uDD31', '\uF681');
        table.put('\uDD32', '\uF6D6');
        table.put('\uDD33', '\uF7AF');
        table.put('\uDD34', '\uF7B0');
        table.put('\uDD35', '\uF6F8');
        table.put('\uDD36', '\uF7DA');
        table.put('\uDD38', '\uF7E8');
        table.put('\uDD39', '\uF679');
        table.put('\uDD3A', '\uF678');
        table.put('\uDD3B', '\uF341');
        table.put('\uDD3C', '\uF79F');
        table.put('\uDD3D', '\uF77E');
        table.put('\uDD3E', '\uF6EF');
        table.put('\uDD3F', '\uF77C');
        table.put('\uDD40', '\uF77D');
        table.put('\uDD41', '\uF786');
        table.put('\uDD42', '\uF780');
        table.put('\uDD43', '\uF7AC');
        table.put('\uDD44', '\uF7AD');
        table.put('\uDD45', '\uF788');
        table.put('\uDD46', '\uF677');
        table.put('\uDD47', '\uF675');
        table.put('\uDD48', '\uF781');
        table.put('\uDD49', '\uF787');
        table.put('\uDD4A', '\uF791');
        table.put('\uDD4B', '\uF792');
        table.put('\uDD4C', '\uF793');
        table.put('\uDD4D', '\uF789');
        table.put('\uDD4E', '\uF78A');
        table.put('\uDD4F', '\uF78B');
        table.put('\uDD50', '\uF78D');
        table.put('\uDD51', '\uF67A');
        table.put('\uDD52', '\uF7E2');
        table.put('\uDD53', '\uF3EB');
        table.put('\uDFD1', '\uF693');
        table.put('\uDFD2', '\uF7B6');
        table.put('\uDFD3', '\uF690');
        table.put('\uDFD4', '\uF68F');
        table.put('\uDFD5', '\uF380');
        table.put('\uDFD6', '\uF7B7');
        table.put('\uDFD7', '\uF692');
        table.put('\uDFD8', '\uF691');
        table.put('\uDFD9', '\uF643');
        table.put('\uDFDA', '\uF445');
        table.put('\uDFDB', '\uF346');
        table.put('\uDFDD', '\uF694');
        table.put('\uDFDE', '\uF3B2');
        table.put('\uDFDF', '\uF68E');
        table.put('\uDFE0', '\uF7EC');
        table.put('\uDFE3', '\uF689');
        table.put('\uDFE4', '\uF68A');
        table.put('\uDFE6', '\uF688');
        table.put('\uDFE7', '\uF680');
        table.put('\uDFE8', '\uF355');
        table.put('\uDFE9', '\uF68C');
        table.put('\uDFEA', '\uF68D');
        table.put('\uDFEB', '\uF687');
        table.put('\uDFEC', '\uF471');
        table.put('\uDFED', '\uF7F8');
        table.put('\uDFF0', '\uF476');
        table.put('\uDFF1', '\uF68B');
        table.put('\uDFF2', '\uF3B3');
        table.put('\uDFF3', '\uF3B4');
        table.put('\uDFF4', '\uF3B5');
        table.put('\uDFF5', '\uF78E');
        table.put('\uDFF6', '\uF67E');
        table.put('\uDFF7', '\uF642');
        table.put('\uDFF8', '\uF34A');
        table.put('\uDFF9', '\uF477');
        table.put('\uDFFA', '\uF695');
        table.put('\uDFFB', '\uF343');
        table.put('\uDFFD', '\uF645');
        table.put('\uDFFE', '\uF3B6');
        table.put('\uDFFF', '\uF446');
        // Becomes index 1 because exactly one map was added before it.
        googlePuaSurrogateEmojiTable.add(table);
    }

    static {
        // Trail surrogates following lead surrogate 0xDBBA
        table = new HashMap<Character, Character>();

        table.put('\uDC00', '\uF6DC');
        table.put('\uDC01', '\uF6F0');
        table.put('\uDC03', '\uF6E1');
        table.put('\uDC04', '\uF7B9');
        table.put('\uDC05', '\uF3C9');
        table.put('\uDC06', '\uF7BB');
        table.put('\uDC07', '\uF676');
        table.put('\uDC08', '\uF697');
        table.put('\uDC09', '\uF7BA');
        table.put('\uDC0A', '\uF69F');
        table.put('\uDC0B', '\uF344');
        table.put('\uDC0C', '\uF69E');
        table.put('\uDC0D', '\uF646');
        table.put('\uDC0E', '\uF3B1');
        table.put('\uDC0F', '\uF6A1');
        table.put('\uDC10', '\uF447');
        table.put('\uDC11', '\uF472');
        table.put('\uDC12', '\uF473');
        table.put('\uDC13', '\uF7EE');
        table.put('\uDC14', '\uF6DE');
        table.put('\uDC16', '\uF6DF');
        table.put('\uDC17', '\uF444');
        table.put('\uDC18', '\uF3B0');
        table.put('\uDC19', '\uF6E0');
        table.put('\uDC1A', '\uF3A0');
        table.put('\uDC1C', '\uF6DB');
        table.put('\uDC1D', '\uF6E5');
        table.put('\uDC1F', '\uF7E9');
        table.put('\uDC20', '\uF79D');
        table.put('\uDC22', '\uF7A8');
        table.put('\uDC23', '\uF6C4');
        table.put('\uDC24', '\uF47C');
        table.put('\uDC25', '\uF6ED');
        table.put('\uDC27', '\uF7FA');
        table.put('\uDC28', '\uF368');
        table.put('\uDC29', '\uF3AE');
        table.put('\uDC2C', '\uF489');
        table.put('\uDC2D', '\uF748');
        table.put('\uDC2E', '\uF6FB');
        table.put('\uDC2F', '\uF6FC');
        table.put('\uDC30', '\uF740');
        table.put('\uDC31', '\uF741');
        table.put('\uDC32', '\uF742');
        table.put('\uDC33', '\uF743');
        table.put('\uDC34', '\uF744');
        table.put('\uDC35', '\uF745');
        table.put('\uDC36', '\uF746');
        table.put('\uDC37', '\uF7C9');
        table.put('\uDC38', '\uF357');
        table.put('\uDC39', '\uF363');
        table.put('\uDC3A', '\uF364');
        table.put('\uDC3B', '\uF747');
        table.put('\uDC3C', '\uF7A3');
        table.put('\uDD60', '\uF6AF');
        table.put('\uDD61', '\uF6AE');
        table.put('\uDD62', '\uF6A9');
        table.put('\uDD63', '\uF7D1');
        table.put('\uDD64', '\uF383');
        table.put('\uDD65', '\uF6AA');
        table.put('\uDD66', '\uF384');
        table.put('\uDD67', '\uF385');
        table.put('\uDD68', '\uF386');
        table.put('\uDD69', '\uF387');
        table.put('\uDD6A', '\uF388');
        table.put('\uDD6B', '\uF389');
        table.put('\uDD6C', '\uF38A');
        table.put('\uDD6D', '\uF38B');
        table.put('\uDD6E', '\uF38C');
        table.put('\uDD6F', '\uF391');
        table.put('\uDD70', '\uF392');
        table.put('\uDD71', '\uF3BE');
        table.put('\uDD72', '\uF69D');
        table.put('\uDD73', '\uF6C6');
        table.put('\uDD74', '\uF3FB');
        table.put('\uDD75', '\uF3FC');
        table.put('\uDD76', '\uF440');
        table.put('\uDD77', '\uF44E');
        table.put('\uDD78', '\uF44F');
        table.put('\uDD79', '\uF450');
        table.put('\uDD7A', '\uF451');
        table.put('\uDD7B', '\uF452');
        table.put('\uDD7C', '\uF453');
        table.put('\uDD7D', '\uF45A');
        table.put('\uDD7E', '\uF45D');
        table.put('\uDD7F', '\uF474');
        table.put('\uDD80', '\uF685');
        table.put('\uDD81', '\uF7B4');
        table.put('\uDD82', '\uF69B');
        table.put('\uDD83', '\uF69C');
        table.put('\uDD84', '\uF382');
        table.put('\uDD85', '\uF36A');
        table.put('\uDD86', '\uF69A');
        table.put('\uDD87', '\uF36B');
        table.put('\uDD88', '\uF442');
        table.put('\uDEF0', '\uF771');
        table.put('\uDEF1', '\uF769');
        table.put('\uDEF2', '\uF768');
        table.put('\uDEF3', '\uF772');
        table.put('\uDEF4', '\uF3EE');
        table.put('\uDEF5', '\uF3EF');
        table.put('\uDEF6', '\uF47E');
        table.put('\uDEF7', '\uF480');
        table.put('\uDEF8', '\uF75B');
        table.put('\uDEF9', '\uF75C');
        table.put('\uDEFA', '\uF76E');
        table.put('\uDEFB', '\uF76F');
        table.put('\uDEFC', '\uF74A');
        table.put('\uDEFD', '\uF749');
        table.put('\uDEFE', '\uF74C');
        table.put('\uDEFF', '\uF74B');
        table.put('\uDF00', '\uF75E');
        table.put('\uDF01', '\uF75F');
        table.put('\uDF02', '\uF760');
        table.put('\uDF03', '\uF761');
        table.put('\uDF04', '\uF65A');
        table.put('\uDF05', '\uF3F0');
        table.put('\uDF06', '\uF3F1');
        table.put('\uDF08', '\uF3F2');
        table.put('\uDF09', '\uF65B');
        table.put('\uDF0C', '\uF7B2');
        table.put('\uDF0D', '\uF479');
        table.put('\uDF0E', '\uF64F');
        table.put('\uDF0F', '\uF650');
        table.put('\uDF10', '\uF379');
        table.put('\uDF12', '\uF6C3');
        table.put('\uDF13', '\uF37A');
        table.put('\uDF14', '\uF37B');
        table.put('\uDF15', '\uF37C');
        table.put('\uDF16', '\uF37D');
        table.put('\uDF17', '\uF458');
        table.put('\uDF18', '\uF7CC');
        table.put('\uDF1A', '\uF378');
        table.put('\uDF1B', '\uF7BE');
        table.put('\uDF1C', '\uF7BF');
        table.put('\uDF1D', '\uF7C0');
        table.put('\uDF1E', '\uF655');
        table.put('\uDF1F', '\uF656');
        table.put('\uDF20', '\uF657');
        table.put('\uDF21', '\uF795');
        table.put('\uDF22', '\uF3ED');
        table.put('\uDF23', '\uF659');
        table.put('\uDF25', '\uF356');
        table.put('\uDF26', '\uF65C');
        table.put('\uDF27', '\uF7CA');
        table.put('\uDF29', '\uF774');
        table.put('\uDF2A', '\uF76A');
        table.put('\uDF2B', '\uF6CA');
        table.put('\uDF2C', '\uF47D');
        table.put('\uDF2D', '\uF775');
        table.put('\uDF2F', '\uF35D');
        table.put('\uDF31', '\uF35C');
        table.put('\uDF32', '\uF345');
        table.put('\uDF36', '\uF7E5');
        table.put('\uDF37', '\uF6E8');
        table.put('\uDF38', '\uF358');
        table.put('\uDF3D', '\uF6D0');
        table.put('\uDF3E', '\uF359');
        table.put('\uDF3F', '\uF35A');
        table.put('\uDF40', '\uF35E');
        table.put('\uDF41', '\uF35F');
        table.put('\uDF43', '\uF36C');
        table.put('\uDF44', '\uF381');
        table.put('\uDF45', '\uF76C');
        table.put('\uDF46', '\uF76D');
        table.put('\uDF47', '\uF74F');
        table.put('\uDF48', '\uF75D');
        table.put('\uDF49', '\uF773');
        table.put('\uDF4A', '\uF77A');
        table.put('\uDF4B', '\uF7A7');
        table.put('\uDF4C', '\uF7A9');
        table.put('\uDF4D', '\uF7AA');
        table.put('\uDF4E', '\uF7AB');
        table.put('\uDF4F', '\uF6C1');
        table.put('\uDF50', '\uF7D8');
        table.put('\uDF51', '\uF758');
        table.put('\uDF52', '\uF759');
        table.put('\uDF53', '\uF76B');
        table.put('\uDF54', '\uF770');
        table.put('\uDF56', '\uF64E');
        table.put('\uDF57', '\uF6BE');
        table.put('\uDF58', '\uF652');
        table.put('\uDF59', '\uF64D');
        table.put('\uDF5A', '\uF7CD');
        table.put('\uDF5B', '\uF7CE');
        table.put('\uDF5C', '\uF6BF');
        table.put('\uDF5D', '\uF6CD');
        table.put('\uDF5E', '\uF6C2');
        table.put('\uDF5F', '\uF460');
        table.put('\uDF60', '\uF37E');
        table.put('\uDF61', '\uF651');
        table.put('\uDF62', '\uF75A');
        table.put('\uDF63', '\uF766');
        table.put('\uDF64', '\uF767');
        table.put('\uDF65', '\uF756');
        table.put('\uDF66', '\uF757');
        table.put('\uDF68', '\uF663');
        table.put('\uDF6A', '\uF640');
        table.put('\uDF6B', '\uF764');
        table.put('\uDF6C', '\uF765');
        table.put('\uDF6D', '\uF74D');
        table.put('\uDF6E', '\uF74E');
        table.put('\uDF6F', '\uF750');
        table.put('\uDF70', '\uF751');
        table.put('\uDF71', '\uF754');
        table.put('\uDF72', '\uF755');
        table.put('\uDF73', '\uF762');
        table.put('\uDF74', '\uF763');
        table.put('\uDF75', '\uF752');
        table.put('\uDF76', '\uF753');
        table.put('\uDF77', '\uF644');
        table.put('\uDF78', '\uF776');
        table.put('\uDF79', '\uF777');
        table.put('\uDF7A', '\uF6C9');
        table.put('\uDF7B', '\uF6CB');
        table.put('\uDF7C', '\uF7D4');
        table.put('\uDF7D', '\uF7D5');
        table.put('\uDF7E', '\uF7D6');
        table.put('\uDF7F', '\uF7D7');
        table.put('\uDF80', '\uF459');
        table.put('\uDF81', '\uF35B');
        table.put('\uDF82', '\uF6F2');
        table.put('\uDF83', '\uF779');
        table.put('\uDF84', '\uF7C8');
        table.put('\uDF85', '\uF6F1');
        table.put('\uDF86', '\uF6F5');
        table.put('\uDF88', '\uF778');
        table.put('\uDF89', '\uF7D2');
        table.put('\uDF8A', '\uF7D3');
        table.put('\uDF8B', '\uF7D9');
        table.put('\uDF8C', '\uF7DB');
        table.put('\uDF8D', '\uF7DC');
        table.put('\uDF8E', '\uF7DD');
        table.put('\uDF8F', '\uF7DE');
        table.put('\uDF90', '\uF7E3');
        table.put('\uDF91', '\uF7E4');
        table.put('\uDF92', '\uF475');
        table.put('\uDF93', '\uF488');
        table.put('\uDF94', '\uF7C3');
        table.put('\uDF95', '\uF7C4');
        table.put('\uDF96', '\uF6CC');
        table.put('\uDF97', '\uF6D2');
        table.put('\uDF98', '\uF6CF');
        table.put('\uDF99', '\uF360');
        table.put('\uDF9A', '\uF361');
        table.put('\uDF9B', '\uF6D8');
        table.put('\uDF9C', '\uF6D9');
        table.put('\uDF9D', '\uF3AA');
        table.put('\uDF9E', '\uF3A7');
        table.put('\uDF9F', '\uF3A8');
        table.put('\uDFA0', '\uF3A9');
        // Third add, so this map is index 2, matching DBBA & 3.
        googlePuaSurrogateEmojiTable.add(table);
    }

    static {
        // Trail surrogates following lead surrogate 0xDBBB
        table = new HashMap<Character, Character>();

        // Trail map for lead DBBB, at index 3, with eleven entries, DE40–DE4A.
        table.put('\uDE40', '\uF794');
        table.put('\uDE41', '\uF7CF');
        table.put('\uDE42', '\uF370');
        table.put('\uDE43', '\uF478');
        table.put('\uDE44', '\uF486');
        table.put('\uDE45', '\uF48E');
        table.put('\uDE46', '\uF48F');
        table.put('\uDE47', '\uF490');
        table.put('\uDE48', '\uF491');
        table.put('\uDE49', '\uF492');
        table.put('\uDE4A', '\uF493');
        // Fourth add, so this map is index 3. The list now holds four maps, so indexes 0–3 are
        // valid and getGooglePuaSurrogateEmoji throws for 4 or more.
        googlePuaSurrogateEmojiTable.add(table);
    }

    static {
        unicodeEmojiTable.put('#', '\uF489');
        unicodeEmojiTable.put('0', '\uF7C9');
        unicodeEmojiTable.put('1', '\uF6FB');
        unicodeEmojiTable.put('2', '\uF6FC');
        unicodeEmojiTable.put('3', '\uF740');
        unicodeEmojiTable.put('4', '\uF741');
        unicodeEmojiTable.put('5', '\uF742');
        unicodeEmojiTable.put('6', '\uF743');
        unicodeEmojiTable.put('7', '\uF744');
        unicodeEmojiTable.put('8', '\uF745');
        unicodeEmojiTable.put('9', '\uF746');
        unicodeEmojiTable.put('\u00A9', '\uF774');
        unicodeEmojiTable.put('\u00AE', '\uF775');
        unicodeEmojiTable.put('\u2002', '\uF7AA');
        unicodeEmojiTable.put('\u2003', '\uF7A9');
        unicodeEmojiTable.put('\u2005', '\uF7AB');
        unicodeEmojiTable.put('\u203C', '\uF3F1');
        unicodeEmojiTable.put('\u2049', '\uF3F0');
        unicodeEmojiTable.put('\u2122', '\uF76A');
        unicodeEmojiTable.put('\u2139', '\uF74F');
        unicodeEmojiTable.put('\u2194', '\uF47E');
        unicodeEmojiTable.put('\u2195', '\uF480');
        unicodeEmojiTable.put('\u2196', '\uF768');
        unicodeEmojiTable.put('\u2197', '\uF771');
        unicodeEmojiTable.put('\u2198', '\uF769');
        unicodeEmojiTable.put('\u2199', '\uF772');
        unicodeEmojiTable.put('\u21A9', '\uF779');
        unicodeEmojiTable.put('\u21AA', '\uF778');
        unicodeEmojiTable.put('\u231A', '\uF797');
        unicodeEmojiTable.put('\u231B', '\uF798');
        unicodeEmojiTable.put('\u23E9', '\uF74C');
        unicodeEmojiTable.put('\u23EA', '\uF74B');
        unicodeEmojiTable.put('\u23EB', '\uF761');
        unicodeEmojiTable.put('\u23EC', '\uF760');
        unicodeEmojiTable.put('\u23F0', '\uF7B1');
        unicodeEmojiTable.put('\u23F3', '\uF654');
        unicodeEmojiTable.put('\u24C2', '\uF7EC');
        unicodeEmojiTable.put('\u25AA', '\uF74E');
        unicodeEmojiTable.put('\u25AB', '\uF74D');
        unicodeEmojiTable.put('\u25B6', '\uF74A');
        unicodeEmojiTable.put('\u25C0', '\uF749');
        unicodeEmojiTable.put('\u25FB', '\uF754');
        unicodeEmojiTable.put('\u25FC', '\uF755');
        unicodeEmojiTable.put('\u25FD', '\uF750');
        unicodeEmojiTable.put('\u25FE', '\uF751');
        unicodeEmojiTable.put('\u2600', '\uF660');
        unicodeEmojiTable.put('\u2601', '\uF665');
        unicodeEmojiTable.put('\u260E', '\uF7B3');
        unicodeEmojiTable.put('\u2611', '\uF7D9');
        unicodeEmojiTable.put('\u2614', '\uF664');
        unicodeEmojiTable.put('\u2615', '\uF7B4');
        unicodeEmojiTable.put('\u261D', '\uF6CF');
        unicodeEmojiTable.put('\u263A', '\uF6D4');
        unicodeEmojiTable.put('\u2648', '\uF667');
        unicodeEmojiTable.put('\u2649', '\uF668');
        unicodeEmojiTable.put('\u264A', '\uF669');
        unicodeEmojiTable.put('\u264B', '\uF66A');
        unicodeEmojiTable.put('\u264C', '\uF66B');
        unicodeEmojiTable.put('\u264D', '\uF66C');
        unicodeEmojiTable.put('\u264E', '\uF66D');
        unicodeEmojiTable.put('\u264F', '\uF66E');
        unicodeEmojiTable.put('\u2650', '\uF66F');
        unicodeEmojiTable.put('\u2651', '\uF670');
        unicodeEmojiTable.put('\u2652', '\uF671');
        unicodeEmojiTable.put('\u2653', '\uF672');
        unicodeEmojiTable.put('\u2660', '\uF7BE');
        unicodeEmojiTable.put('\u2663', '\uF7C0');
        unicodeEmojiTable.put('\u2665', '\uF378');
        unicodeEmojiTable.put('\u2666', '\uF7BF');
        unicodeEmojiTable.put('\u2668', '\uF695');
        unicodeEmojiTable.put('\u267B', '\uF47D');
        unicodeEmojiTable.put('\u267F', '\uF657');
        unicodeEmojiTable.put('\u2693', '\uF682');
        unicodeEmojiTable.put('\u26A0', '\uF659');
        unicodeEmojiTable.put('\u26A1', '\uF65F');
        unicodeEmojiTable.put('\u26AA', '\u819B');
        unicodeEmojiTable.put('\u26AB', '\u819C');
        unicodeEmojiTable.put('\u26BD', '\uF68F');
        unicodeEmojiTable.put('\u26BE', '\uF693');
        unicodeEmojiTable.put('\u26C4', '\uF65D');
        unicodeEmojiTable.put('\u26C5', '\uF666');
        unicodeEmojiTable.put('\u26CE', '\uF673');
        unicodeEmojiTable.put('\u26D4', '\uF65C');
        unicodeEmojiTable.put('\u26EA', '\uF7EB');
        unicodeEmojiTable.put('\u26F2', '\uF342');
        unicodeEmojiTable.put('\u26F3', '\uF7B6');
        unicodeEmojiTable.put('\u26F5', '\uF68D');
        unicodeEmojiTable.put('\u26FA', '\uF343');
        unicodeEmojiTable.put('\u26FD', '\uF78E');
        unicodeEmojiTable.put('\u2702', '\uF6EF');
        unicodeEmojiTable.put('\u2705', '\uF77A');
        unicodeEmojiTable.put('\u2708', '\uF68C');
        unicodeEmojiTable.put('\u2709', '\uF6FA');
        unicodeEmojiTable.put('\u270A', '\uF488');
        unicodeEmojiTable.put('\u270B', '\uF7C4');
        unicodeEmojiTable.put('\u270C', '\uF7C3');
        unicodeEmojiTable.put('\u270F', '\uF679');
        unicodeEmojiTable.put('\u2712', '\uF7DA');
        unicodeEmojiTable.put('\u2714', '\uF773');
        unicodeEmojiTable.put('\u2716', '\uF76B');
        unicodeEmojiTable.put('\u2728', '\uF37E');
        unicodeEmojiTable.put('\u2733', '\uF75A');
        unicodeEmojiTable.put('\u2734', '\uF651');
        unicodeEmojiTable.put('\u2744', '\uF662');
        unicodeEmojiTable.put('\u2747', '\uF644');
        unicodeEmojiTable.put('\u274C', '\uF76C');
        unicodeEmojiTable.put('\u274E', '\uF76D');
        unicodeEmojiTable.put('\u2753', '\uF65B');
        unicodeEmojiTable.put('\u2754', '\uF65B');
        unicodeEmojiTable.put('\u2755', '\uF65A');
        unicodeEmojiTable.put('\u2757', '\uF65A');
        unicodeEmojiTable.put('\u2764', '\uF7B2');
        unicodeEmojiTable.put('\u2795', '\uF758');
        unicodeEmojiTable.put('\u2796', '\uF759');
        unicodeEmojiTable.put('\u2797', '\uF770');
        unicodeEmojiTable.put('\u27A1', '\uF76E');
        unicodeEmojiTable.put('\u27B0', '\uF3F2');
        unicodeEmojiTable.put('\u27BF', '\u81AC');
        unicodeEmojiTable.put('\u2934', '\uF3EE');
        unicodeEmojiTable.put('\u2935', '\uF3EF');
        unicodeEmojiTable.put('\u2B05', '\uF76F');
        unicodeEmojiTable.put('\u2B06', '\uF75B');
        unicodeEmojiTable.put('\u2B07', '\uF75C');
        unicodeEmojiTable.put('\u2B1B', '\uF765');
        unicodeEmojiTable.put('\u2B1C', '\uF764');
        unicodeEmojiTable.put('\u2B50', '\uF663');
        unicodeEmojiTable.put('\u2B55', '\uF381');
        unicodeEmojiTable.put('\u3030', '\u81AC');
        unicodeEmojiTable.put('\u303D', '\u81AC');
        unicodeEmojiTable.put('\u3297', '\uF36C');
        unicodeEmojiTable.put('\u3299', '\uF6CA');

        // Trail surrogates following lead surrogate 0xD83C
        table = new HashMap<Character, Character>();

        table.put('\uDC04', '\uF344');
        table.put('\uDCCF', '\uF473');
        table.put('\uDD70', '\uF3E7');
        table.put('\uDD71', '\uF3E8');
        table.put('\uDD7E', '\uF3E9');
        table.put('\uDD7F', '\uF67E');
        table.put('\uDD8E', '\uF3EA');
        table.put('\uDD91', '\uF7C8');
        table.put('\uDD92', '\uF358');
        table.put('\uDD93', '\uF795');
        table.put('\uDD94', '\uF35B');
        table.put('\uDD95', '\uF7E5');
        table.put('\uDD96', '\u81AC');
        table.put('\uDD97', '\uF7CA');
        table.put('\uDD98', '\uF6C1');
        table.put('\uDD99', '\uF6E8');
        table.put('\uDD9A', '\uF345');
        table.put('\uDDE6', '\u8260');
        table.put('\uDDE7', '\u8261');
        table.put('\uDDE8', '\u8262');
        table.put('\uDDE9', '\u8263');
        table.put('\uDDEA', '\u8264');
        table.put('\uDDEB', '\u8265');
        table.put('\uDDEC', '\u8266');
        table.put('\uDDED', '\u8267');
        table.put('\uDDEE', '\u8268');
        table.put('\uDDEF', '\u8269');
        table.put('\uDDF0', '\u826A');
        table.put('\uDDF1', '\u826B');
        table.put('\uDDF2', '\u826C');
        table.put('\uDDF3', '\u826D');
        table.put('\uDDF4', '\u826E');
        table.put('\uDDF5', '\u826F');
        table.put('\uDDF6', '\u8270');
        table.put('\uDDF7', '\u8271');
        table.put('\uDDF8', '\u8272');
        table.put('\uDDF9', '\u8273');
        table.put('\uDDFA', '\u8274');
        table.put('\uDDFB', '\u8275');
        table.put('\uDDFC', '\u8276');
        table.put('\uDDFD', '\u8277');
        table.put('\uDDFE', '\u8278');
        table.put('\uDDFF', '\u8279');
        table.put('\uDE01', '\u81AC');
        table.put('\uDE02', '\uF35A');
        table.put('\uDE1A', '\u96B3');
        table.put('\uDE2F', '\uF35E');
        table.put('\uDE32', '\u8BD6');
        table.put('\uDE33', '\uF35D');
        table.put('\uDE34', '\u8D87');
        table.put('\uDE35', '\uF35C');
        table.put('\uDE36', '\u974C');
        table.put('\uDE37', '\u8C8E');
        table.put('\uDE38', '\u905C');
        table.put('\uDE39', '\uF359');
        table.put('\uDE3A', '\uF35F');
        table.put('\uDE50', '\uF6D0');
        table.put('\uDE51', '\uF7D8');
        table.put('\uDF00', '\uF641');
        table.put('\uDF01', '\uF7B5');
        table.put('\uDF02', '\uF3BC');
        table.put('\uDF03', '\uF3C5');
        table.put('\uDF04', '\uF3C8');
        table.put('\uDF05', '\uF3C8');
        table.put('\uDF06', '\uF34D');
        table.put('\uDF07', '\uF34D');
        table.put('\uDF08', '\uF3C6');
        table.put('\uDF09', '\uF698');
        table.put('\uDF0A', '\uF481');
        table.put('\uDF0B', '\uF457');
        table.put('\uDF0C', '\uF463');
        table.put('\uDF0F', '\uF7D0');
        table.put('\uDF11', '\uF7C5');
        table.put('\uDF13', '\uF7C7');
        table.put('\uDF14', '\uF7C6');
        table.put('\uDF15', '\u819B');
        table.put('\uDF19', '\uF65E');
        table.put('\uDF1B', '\uF661');
        table.put('\uDF1F', '\uF663');
        table.put('\uDF20', '\uF640');
        table.put('\uDF30', '\uF3F9');
        table.put('\uDF31', '\uF482');
        table.put('\uDF34', '\uF6BB');
        table.put('\uDF35', '\uF369');
        table.put('\uDF37', '\uF6BD');
        table.put('\uDF38', '\uF6A3');
        table.put('\uDF39', '\uF7EA');
        table.put('\uDF3A', '\uF367');
        table.put('\uDF3B', '\uF6BC');
        table.put('\uDF3C', '\uF44D');
        table.put('\uDF3D', '\uF3F7');
        table.put('\uDF3E', '\u81AC');
        table.put('\uDF3F', '\uF487');
        table.put('\uDF40', '\uF6EC');
        table.put('\uDF41', '\uF6A7');
        table.put('\uDF42', '\uF340');
        table.put('\uDF43', '\uF340');
        table.put('\uDF44', '\uF3F8');
        table.put('\uDF45', '\uF38F');
        table.put('\uDF46', '\uF390');
        table.put('\uDF47', '\uF3F5');
        table.put('\uDF48', '\uF3F3');
        table.put('\uDF49', '\uF6A6');
        table.put('\uDF4A', '\uF38E');
        table.put('\uDF4C', '\uF3F6');
        table.put('\uDF4D', '\uF3F4');
        table.put('\uDF4E', '\uF38D');
        table.put('\uDF4F', '\uF45E');
        table.put('\uDF51', '\uF3FA');
        table.put('\uDF52', '\uF6AB');
        table.put('\uDF53', '\uF6AD');
        table.put('\uDF54', '\uF6AF');
        table.put('\uDF55', '\uF3FC');
        table.put('\uDF56', '\uF69D');
        table.put('\uDF57', '\uF440');
        table.put('\uDF58', '\uF387');
        table.put('\uDF59', '\uF6AE');
        table.put('\uDF5A', '\uF388');
        table.put('\uDF5B', '\uF38A');
        table.put('\uDF5C', '\uF7D1');
        table.put('\uDF5D', '\uF389');
        table.put('\uDF5E', '\uF383');
        table.put('\uDF5F', '\uF385');
        table.put('\uDF60', '\uF3FB');
        table.put('\uDF61', '\uF386');
        table.put('\uDF62', '\uF38B');
        table.put('\uDF63', '\uF38C');
        table.put('\uDF64', '\uF474');
        table.put('\uDF65', '\uF6C6');
        table.put('\uDF66', '\uF384');
        table.put('\uDF67', '\uF3BE');
        table.put('\uDF68', '\uF44E');
        table.put('\uDF69', '\uF44F');
        table.put('\uDF6A', '\uF450');
        table.put('\uDF6B', '\uF451');
        table.put('\uDF6C', '\uF452');
        table.put('\uDF6D', '\uF453');
        table.put('\uDF6E', '\uF45A');
        table.put('\uDF6F', '\uF45D');
        table.put('\uDF70', '\uF6A9');
        table.put('\uDF71', '\uF391');
        table.put('\uDF72', '\uF392');
        table.put('\uDF73', '\uF6AA');
        table.put('\uDF74', '\uF685');
        table.put('\uDF75', '\uF382');
        table.put('\uDF76', '\uF36A');
        table.put('\uDF77', '\uF69A');
        table.put('\uDF78', '\uF69B');
        table.put('\uDF79', '\uF442');
        table.put('\uDF7A', '\uF69C');
        table.put('\uDF7B', '\uF36B');
        table.put('\uDF80', '\uF7BC');
        table.put('\uDF81', '\uF6A8');
        table.put('\uDF82', '\uF7BD');
        table.put('\uDF83', '\uF3C2');
        table.put('\uDF84', '\uF6A2');
        table.put('\uDF85', '\uF3C4');
        table.put('\uDF86', '\uF7FC');
        table.put('\uDF87', '\uF3BF');
        table.put('\uDF88', '\uF36E');
        table.put('\uDF89', '\uF36F');
        table.put('\uDF8A', '\uF647');
        table.put('\uDF8B', '\uF441');
        table.put('\uDF8C', '\uF34C');
        table.put('\uDF8D', '\uF3B7');
        table.put('\uDF8E', '\uF3B8');
        table.put('\uDF8F', '\uF3BB');
        table.put('\uDF90', '\uF3C1');
        table.put('\uDF91', '\uF3C3');
        table.put('\uDF92', '\uF3BA');
        table.put('\uDF93', '\uF3B9');
        table.put('\uDFA0', '\u81AC');
        table.put('\uDFA1', '\uF645');
        table.put('\uDFA2', '\uF3B6');
        table.put('\uDFA3', '\uF446');
        table.put('\uDFA4', '\uF6DC');
        table.put('\uDFA5', '\uF6F0');
        table.put('\uDFA6', '\uF6F0');
        table.put('\uDFA7', '\uF6E1');
        table.put('\uDFA8', '\uF7B9');
        table.put('\uDFA9', '\uF3C9');
        table.put('\uDFAA', '\uF7BB');
        table.put('\uDFAB', '\uF676');
        table.put('\uDFAC', '\uF697');
        table.put('\uDFAD', '\uF7BA');
        table.put('\uDFAE', '\uF69F');
        table.put('\uDFAF', '\uF69E');
        table.put('\uDFB0', '\uF646');
        table.put('\uDFB1', '\uF3B1');
        table.put('\uDFB2', '\uF6A1');
        table.put('\uDFB3', '\uF447');
        table.put('\uDFB4', '\uF472');
        table.put('\uDFB5', '\uF7EE');
        table.put('\uDFB6', '\uF6DE');
        table.put('\uDFB7', '\u81AC');
        table.put('\uDFB8', '\uF6DF');
        table.put('\uDFB9', '\uF444');
        table.put('\uDFBA', '\uF3B0');
        table.put('\uDFBB', '\uF6E0');
        table.put('\uDFBC', '\uF3A0');
        table.put('\uDFBD', '\u81AC');
        table.put('\uDFBE', '\uF690');
        table.put('\uDFBF', '\uF380');
        table.put('\uDFC0', '\uF7B7');
        table.put('\uDFC1', '\uF692');
        table.put('\uDFC2', '\uF691');
        table.put('\uDFC3', '\uF643');
        table.put('\uDFC4', '\uF445');
        table.put('\uDFC6', '\uF346');
        table.put('\uDFC8', '\uF694');
        table.put('\uDFCA', '\uF3B2');
        table.put('\uDFE0', '\uF684');
        table.put('\uDFE1', '\uF7E0');
        table.put('\uDFE2', '\uF686');
        table.put('\uDFE3', '\uF351');
        table.put('\uDFE5', '\uF352');
        table.put('\uDFE6', '\uF683');
        table.put('\uDFE7', '\uF67B');
        table.put('\uDFE8', '\uF354');
        table.put('\uDFE9', '\uF3C7');
        table.put('\uDFEA', '\uF67C');
        table.put('\uDFEB', '\uF353');
        table.put('\uDFEC', '\uF3CA');
        table.put('\uDFED', '\uF3CD');
        table.put('\uDFEE', '\uF696');
        table.put('\uDFEF', '\uF3CB');
        table.put('\uDFF0', '\uF3CC');
        // Added first, so the D83C map is index 0, matching D83C & 1 = 0 in
        // isKddiEmojiCharacter(Character, Character).
        unicodeSurrogateEmojiTable.add(table);

        // Trail surrogates following lead surrogate 0xD83D
        table = new HashMap<Character, Character>();
        table.put('\uDC0C', '\uF483');
        table.put('\uDC0D', '\uF3E3');
        table.put('\uDC0E', '\uF6B1');
        table.put('\uDC11', '\uF667');
        table.put('\uDC12', '\uF6B2');
        table.put('\uDC14', '\uF3E4');
        table.put('\uDC17', '\uF3E5');
        table.put('\uDC18', '\uF3E0');
        table.put('\uDC19', '\uF7F7');
        table.put('\uDC1A', '\uF3C0');
        table.put('\uDC1B', '\uF3DF');
        table.put('\uDC1C', '\uF6B6');
        table.put('\uDC1D', '\uF45B');
        table.put('\uDC1E', '\uF45C');
        table.put('\uDC1F', '\uF672');
        table.put('\uDC20', '\uF3DE');
        table.put('\uDC21', '\uF6AC');
        table.put('\uDC22', '\uF347');
        table.put('\uDC23', '\uF34E');
        table.put('\uDC24', '\uF6B9');
        table.put('\uDC25', '\uF47A');
        table.put('\uDC26', '\uF6B9');
        table.put('\uDC27', '\uF6B5');
        table.put('\uDC28', '\uF3E1');
        table.put('\uDC29', '\uF6B8');
        table.put('\uDC2B', '\uF3E6');
        table.put('\uDC2C', '\uF3DC');
        table.put('\uDC2D', '\uF7F2');
        table.put('\uDC2E', '\uF3E2');
        table.put('\uDC2F', '\uF7F0');
        table.put('\uDC30', '\uF6B0');
        table.put('\uDC31', '\uF6B4');
        table.put('\uDC32', '\uF443');

        table.put('\uDC33', '\uF648');
        table.put('\uDC34', '\uF6B1');
        table.put('\uDC35', '\uF6B2');
        table.put('\uDC36', '\uF6BA');
        table.put('\uDC37', '\uF6B7');
        table.put('\uDC38', '\uF6B3');
        table.put('\uDC39', '\u81AC');
        table.put('\uDC3A', '\uF6BA');
        table.put('\uDC3B', '\uF7F1');

        table.put('\uDC3C', '\uF44A');
        table.put('\uDC3D', '\uF44C');
        table.put('\uDC3E', '\uF6C7');
        table.put('\uDC40', '\uF7C1');
        table.put('\uDC42', '\uF7C2');
        table.put('\uDC43', '\uF3A4');
        table.put('\uDC44', '\uF3A5');
        table.put('\uDC45', '\uF44B');
        table.put('\uDC46', '\uF360');
        table.put('\uDC47', '\uF361');
        table.put('\uDC48', '\uF6D8');
        table.put('\uDC49', '\uF6D9');
        table.put('\uDC4A', '\uF6CC');

        table.put('\uDC4B', '\uF3AA');
        table.put('\uDC4C', '\uF3A8');
        table.put('\uDC4D', '\uF6D2');
        table.put('\uDC4E', '\uF3A9');
        table.put('\uDC4F', '\uF3A7');
        table.put('\uDC50', '\uF3AA');

        table.put('\uDC51', '\uF7F9');
        table.put('\uDC52', '\uF371');
        table.put('\uDC53', '\uF6D7');
        table.put('\uDC54', '\uF366');
        table.put('\uDC55', '\uF7E6');
        table.put('\uDC56', '\uF47B');
        table.put('\uDC57', '\uF46F');
        table.put('\uDC58', '\uF376');
        table.put('\uDC59', '\uF377');
        table.put('\uDC5A', '\uF6E6');
        table.put('\uDC5B', '\uF6DD');
        table.put('\uDC5C', '\uF674');
        table.put('\uDC5D', '\u81AC');
        table.put('\uDC5E', '\uF7E7');
        table.put('\uDC5F', '\uF3EC');
        table.put('\uDC60', '\uF6F3');
        table.put('\uDC61', '\uF6F3');
        table.put('\uDC62', '\uF372');

        table.put('\uDC63', '\uF3EB');
        table.put('\uDC64', '\u81AC');

        table.put('\uDC66', '\uF6D5');
        table.put('\uDC67', '\uF6D3');
        table.put('\uDC68', '\uF6D5');
        table.put('\uDC69', '\uF6D3');
        table.put('\uDC6A', '\uF6DA');

        table.put('\uDC6B', '\uF3AE');

        table.put('\uDC6E', '\uF350');
        table.put('\uDC6F', '\uF3AF');
        table.put('\uDC70', '\uF3BD');
        table.put('\uDC71', '\uF3D4');
        table.put('\uDC72', '\uF3D5');
        table.put('\uDC73', '\uF3D6');
        table.put('\uDC74', '\uF3D7');
        table.put('\uDC75', '\uF3D8');
        table.put('\uDC76', '\uF3D9');
        table.put('\uDC77', '\uF3DA');
        table.put('\uDC78', '\uF3DB');
        table.put('\uDC79', '\uF448');
        table.put('\uDC7A', '\uF449');
        table.put('\uDC7B', '\uF6A4');
        table.put('\uDC7C', '\uF7EF');
        table.put('\uDC7D', '\uF6E7');
        table.put('\uDC7E', '\uF6C5');
        table.put('\uDC7F', '\uF6C8');
        table.put('\uDC80', '\uF6D1');
        table.put('\uDC81', '\u81AC');
        table.put('\uDC82', '\u81AC');
        table.put('\uDC83', '\uF3DD');
        table.put('\uDC84', '\uF6E2');
        table.put('\uDC85', '\uF373');
        table.put('\uDC86', '\uF6E4');
        table.put('\uDC87', '\uF374');
        table.put('\uDC88', '\uF375');
        table.put('\uDC89', '\uF6E9');
        table.put('\uDC8A', '\uF36D');
        table.put('\uDC8B', '\uF6C4');
        table.put('\uDC8C', '\uF47C');
        table.put('\uDC8D', '\uF6ED');
        table.put('\uDC8E', '\uF6ED');
        table.put('\uDC8F', '\uF7FA');
        table.put('\uDC90', '\uF368');
        table.put('\uDC91', '\uF3AE');
        table.put('\uDC92', '\uF7EB');
        table.put('\uDC93', '\uF479');
        table.put('\uDC94', '\uF64F');
        table.put('\uDC95', '\uF650');
        table.put('\uDC96', '\uF379');
        table.put('\uDC97', '\uF479');
        table.put('\uDC98', '\uF6C3');
        table.put('\uDC99', '\uF37A');
        table.put('\uDC9A', '\uF37B');
        table.put('\uDC9B', '\uF37C');
        table.put('\uDC9C', '\uF37D');
        table.put('\uDC9D', '\uF458');
        table.put('\uDC9E', '\uF7CC');
        table.put('\uDC9F', '\uF7B2');
        table.put('\uDCA0', '\u81AC');
        table.put('\uDCA1', '\uF64E');
        table.put('\uDCA2', '\uF6BE');
        table.put('\uDCA3', '\uF652');
        table.put('\uDCA4', '\uF64D');
        table.put('\uDCA5', '\uF7CD');
        table.put('\uDCA6', '\uF7CE');
        table.put('\uDCA7', '\uF6BF');
        table.put('\uDCA8', '\uF6CD');
        table.put('\uDCA9', '\uF6CE');
        table.put('\uDCAA', '\uF6C2');
        table.put('\uDCAB', '\uF460');
        table.put('\uDCAC', '\uF6D6');

        table.put('\uDCAE', '\uF6C9');
        table.put('\uDCAF', '\uF6CB');
        table.put('\uDCB0', '\uF6A0');
        table.put('\uDCB1', '\u81AC');
        table.put('\uDCB2', '\uF796');
        table.put('\uDCB3', '\uF799');
        table.put('\uDCB4', '\uF79A');
        table.put('\uDCB5', '\uF7A2');
        table.put('\uDCB8', '\uF45F');
        table.put('\uDCB9', '\uF34F');
        table.put('\uDCBA', '\u81AC');
        table.put('\uDCBB', '\uF7E8');
        table.put('\uDCBC', '\uF341');
        table.put('\uDCBD', '\uF79F');
        table.put('\uDCBE', '\uF77E');
        table.put('\uDCBF', '\uF6E5');
        table.put('\uDCC0', '\uF6E5');
        table.put('\uDCC1', '\uF7AC');
        table.put('\uDCC2', '\uF7AD');
        table.put('\uDCC3', '\uF77D');
        table.put('\uDCC4', '\uF786');
        table.put('\uDCC5', '\uF780');
        table.put('\uDCC6', '\uF787');
        table.put('\uDCC7', '\uF789');
        table.put('\uDCC8', '\uF792');
        table.put('\uDCC9', '\uF793');
        table.put('\uDCCA', '\uF791');
        table.put('\uDCCB', '\uF781');
        table.put('\uDCCC', '\uF78A');
        table.put('\uDCCD', '\uF77C');
        table.put('\uDCCE', '\uF678');
        table.put('\uDCCF', '\uF78D');
        table.put('\uDCD0', '\uF67A');
        table.put('\uDCD1', '\uF7E2');
        table.put('\uDCD2', '\uF78B');
        table.put('\uDCD3', '\uF788');
        table.put('\uDCD4', '\uF675');
        table.put('\uDCD5', '\uF785');
        table.put('\uDCD6', '\uF677');
        table.put('\uDCD7', '\uF782');
        table.put('\uDCD8', '\uF783');
        table.put('\uDCD9', '\uF784');
        table.put('\uDCDA', '\uF78C');
        table.put('\uDCDB', '\uF6F6');
        table.put('\uDCDC', '\uF77B');
        table.put('\uDCDD', '\uF365');
        table.put('\uDCDE', '\uF6F7');
        table.put('\uDCDF', '\uF7B8');
        table.put('\uDCE0', '\uF6F9');
        table.put('\uDCE1', '\uF681');
        table.put('\uDCE2', '\uF6EA');
        table.put('\uDCE3', '\uF6EA');
        table.put('\uDCE4', '\uF7AF');
        table.put('\uDCE5', '\uF7B0');
        table.put('\uDCE6', '\uF6F8');
        table.put('\uDCE7', '\uF475');
        table.put('\uDCE8', '\uF7AE');
        table.put('\uDCE9', '\uF466');
        table.put('\uDCEA', '\uF6F4');
        table.put('\uDCEB', '\uF7E1');

        table.put('\uDCEE', '\uF6F4');
        table.put('\uDCF0', '\uF7A8');
        table.put('\uDCF1', '\uF7A5');
        table.put('\uDCF2', '\uF7DF');
        table.put('\uDCF3', '\uF363');
        table.put('\uDCF4', '\uF364');
        table.put('\uDCF6', '\uF357');
        table.put('\uDCF7', '\uF6EE');
        table.put('\uDCF9', '\uF79B');
        table.put('\uDCFA', '\uF6DB');
        table.put('\uDCFB', '\uF7E9');
        table.put('\uDCFC', '\uF79D');
        table.put('\uDD03', '\uF7E4');
        table.put('\uDD0A', '\uF6EA');
        table.put('\uDD0B', '\uF7A1');
        table.put('\uDD0C', '\uF7A6');
        table.put('\uDD0D', '\uF6F1');
        table.put('\uDD0E', '\uF7DC');
        table.put('\uDD0F', '\uF7E3');
        table.put('\uDD10', '\uF7D3');
        table.put('\uDD11', '\uF6F2');
        table.put('\uDD12', '\uF6F5');
        table.put('\uDD13', '\uF6F5');
        table.put('\uDD14', '\uF6EB');
        table.put('\uDD16', '\uF7DE');
        table.put('\uDD17', '\uF7A7');
        table.put('\uDD18', '\uF7DB');
        table.put('\uDD19', '\uF7DD');
        table.put('\uDD1A', '\u81AC');
        table.put('\uDD1B', '\u81AC');
        table.put('\uDD1C', '\u81AC');
        table.put('\uDD1D', '\u81AC');
        table.put('\uDD1E', '\uF356');
        table.put('\uDD1F', '\uF747');
        table.put('\uDD20', '\uF7D4');
        table.put('\uDD21', '\uF7D5');
        table.put('\uDD22', '\uF7D6');
        table.put('\uDD23', '\uF7D7');
        table.put('\uDD24', '\uF459');
        table.put('\uDD25', '\uF653');
        table.put('\uDD26', '\uF7A0');
        table.put('\uDD27', '\uF7A4');
        table.put('\uDD28', '\uF7FB');
        table.put('\uDD29', '\uF79E');
        table.put('\uDD2A', '\uF79C');
        table.put('\uDD2B', '\uF6E3');
        table.put('\uDD2E', '\uF362');
        table.put('\uDD2F', '\uF362');
        table.put('\uDD30', '\uF658');
        table.put('\uDD31', '\uF7F9');
        table.put('\uDD32', '\uF767');
        table.put('\uDD33', '\uF767');
        table.put('\uDD34', '\uF766');
        table.put('\uDD35', '\uF767');
        table.put('\uDD36', '\uF762');
        table.put('\uDD37', '\uF763');
        table.put('\uDD38', '\uF752');
        table.put('\uDD39', '\uF753');
        table.put('\uDD3A', '\uF776');
        table.put('\uDD3B', '\uF777');
        table.put('\uDD3C', '\uF75F');
        table.put('\uDD3D', '\uF75E');
        table.put('\uDD50', '\uF7B1');
        table.put('\uDD51', '\uF7B1');
        table.put('\uDD52', '\uF7B1');
        table.put('\uDD53', '\uF7B1');
        table.put('\uDD54', '\uF7B1');
        table.put('\uDD55', '\uF7B1');
        table.put('\uDD56', '\uF7B1');
        table.put('\uDD57', '\uF7B1');
        table.put('\uDD58', '\uF7B1');
        table.put('\uDD59', '\uF7B1');
        table.put('\uDD5A', '\uF7B1');
        table.put('\uDD5B', '\uF7B1');

        table.put('\uDDFB', '\uF7ED');
        table.put('\uDDFC', '\uF699');
        table.put('\uDDFD', '\u81AC');
        table.put('\uDDFE', '\uF78F');
        table.put('\uDDFF', '\uF470');

        table.put('\uDE01', '\uF485');
        table.put('\uDE02', '\uF468');
        table.put('\uDE03', '\uF649');

        table.put('\uDE04', '\uF649');
        table.put('\uDE05', '\uF7F6');

        table.put('\uDE06', '\uF399');
        table.put('\uDE09', '\uF7F3');
        table.put('\uDE0A', '\uF3A1');

        table.put('\uDE0B', '\uF3A1');
        table.put('\uDE0C', '\uF399');

        table.put('\uDE0D', '\uF7F4');
        table.put('\uDE0F', '\uF393');
        table.put('\uDE12', '\uF39D');
        table.put('\uDE13', '\uF7F6');
        table.put('\uDE14', '\uF394');
        table.put('\uDE16', '\uF397');
        table.put('\uDE18', '\uF3A3');
        table.put('\uDE1A', '\uF3A2');

        table.put('\uDE1C', '\uF6C0');
        table.put('\uDE1D', '\uF6C0');
        table.put('\uDE1E', '\uF394');
        table.put('\uDE20', '\uF64A');
        table.put('\uDE21', '\uF461');
        table.put('\uDE22', '\uF46D');
        table.put('\uDE23', '\uF396');
        table.put('\uDE24', '\uF485');
        table.put('\uDE25', '\uF7F6');
        table.put('\uDE28', '\uF39A');
        table.put('\uDE29', '\uF46B');
        table.put('\uDE2A', '\uF398');
        table.put('\uDE2B', '\uF64C');
        table.put('\uDE2D', '\uF64B');
        table.put('\uDE30', '\uF39F');
        table.put('\uDE31', '\uF7F5');
        table.put('\uDE32', '\uF39E');
        table.put('\uDE33', '\uF39C');
        table.put('\uDE35', '\uF7CB');
        table.put('\uDE37', '\uF39B');
        table.put('\uDE38', '\uF484');
        table.put('\uDE39', '\uF467');

        table.put('\uDE3A', '\uF465');
        table.put('\uDE3B', '\uF469');
        table.put('\uDE3C', '\uF46E');
        table.put('\uDE3D', '\uF464');
        table.put('\uDE3E', '\uF462');
        table.put('\uDE3F', '\uF46C');
        table.put('\uDE40', '\uF46A');
        table.put('\uDE45', '\uF3AB');
        table.put('\uDE46', '\uF3AC');
        table.put('\uDE47', '\uF3AD');
        table.put('\uDE48', '\uF454');
        table.put('\uDE49', '\uF456');
        table.put('\uDE4A', '\uF455');
        table.put('\uDE4B', '\uF48A');
        table.put('\uDE4C', '\uF48B');
        table.put('\uDE4D', '\uF48C');
        table.put('\uDE4E', '\uF48D');
        table.put('\uDE4F', '\uF3A6');

        table.put('\uDE80', '\uF7F8');
        table.put('\uDE83', '\uF68E');
        table.put('\uDE84', '\uF689');
        table.put('\uDE85', '\uF689');
        table.put('\uDE87', '\uF7EC');
        table.put('\uDE89', '\uF471');

        table.put('\uDE8C', '\uF688');
        table.put('\uDE8F', '\uF680');

        table.put('\uDE91', '\uF3B4');
        table.put('\uDE92', '\uF3B3');
        table.put('\uDE93', '\uF3B5');
        table.put('\uDE95', '\uF68A');
        table.put('\uDE97', '\uF68A');
        table.put('\uDE99', '\uF68A');
        table.put('\uDE9A', '\uF68B');
        table.put('\uDEA2', '\uF355');
        table.put('\uDEA4', '\uF68D');
        table.put('\uDEA5', '\uF642');

        table.put('\uDEA7', '\uF34A');
        table.put('\uDEA8', '\uF477');
        table.put('\uDEA9', '\uF3ED');
        table.put('\uDEAA', '\u81AC');
        table.put('\uDEAB', '\uF75D');
        table.put('\uDEAC', '\uF655');
        table.put('\uDEAD', '\uF656');

        table.put('\uDEB2', '\uF687');
        table.put('\uDEB6', '\uF476');

        table.put('\uDEB9', '\u8189');
        table.put('\uDEBA', '\u818A');
        table.put('\uDEBB', '\uF67D');
        table.put('\uDEBC', '\uF3D9');
        table.put('\uDEBD', '\uF67D');
        table.put('\uDEBE', '\uF67D');

        table.put('\uDEC0', '\uF34B');
        // Second add, so this map is index 1. From here on the table field keeps pointing at this
        // map.
        unicodeSurrogateEmojiTable.add(table);

        // Build.TYPE is the Android build type string, and on "user" builds both log flags are
        // cleared. This runs last in class initialization, and initialization itself logs nothing,
        // so each later call sees the final flag values.
        if (Build.TYPE.equals("user")) {
            KDDI_OUTPUT_LOG = false;
            KDDI_OUTPUT_DEBUG_LOG = false;
        }
    }

    public static String getReceiveEmojiChange(char compChar) {
        return receivetable.get(compChar);
    }

    public static boolean isKddiEmojiCharacter(Character upper) {
        return unicodeEmojiTable.containsKey(upper);
    }

    /**
     * Two-char test for a surrogate pair: the lead chooses the map and the trail is looked up in
     * it. A lead in neither DBB8–DBBB nor D83C–D83D returns false without reading any map. Because
     * upper is unboxed for the bit masks, a null upper throws NullPointerException, while a null
     * lower just gives false.
     */
    public static boolean isKddiEmojiCharacter(Character upper, Character lower) {
        boolean containsKey = false;

        // Lead surrogates 0xDBB8-0xDBBB select a Google PUA table, 0xD83C-0xD83D a Unicode table
        if ((upper & 0xFFFC) == 0xDBB8) {
            // Masking off the low two bits folds DBB8–DBBB onto DBB8. For example DBBA & FFFC =
            // DBB8 matches, and DBBA & 3 = 2 picks the third map. Trail DC00 is present there, so
            // the pair DBBA DC00 returns true.
            HashMap<Character, Character> localHashMap = googlePuaSurrogateEmojiTable
                    .get(upper & 0x0003);
            containsKey = localHashMap.containsKey(lower);
        }
        else if ((upper & 0xFFFE) == 0xD83C) {
            // Masking off the lowest bit folds D83C and D83D together. D83D & FFFE = D83C matches,
            // and D83D & 1 = 1 picks the second map. D83E & FFFE = D83E fails both tests, so the
            // method returns false.
            HashMap<Character, Character> localHashMap = unicodeSurrogateEmojiTable
                    .get(upper & 0x0001);
            containsKey = localHashMap.containsKey(lower);
        }

        return containsKey;
    }

    public static Character getGooglePuaSurrogateEmoji(int upper, Character lower) {
        HashMap<Character, Character> lowerMapTable = googlePuaSurrogateEmojiTable.get(upper);
        return lowerMapTable.get(lower);
    }

    public static Character getUnicodeSurrogateEmoji(int upper, Character lower) {
        HashMap<Character, Character> lowerMapTable = unicodeSurrogateEmojiTable.get(upper);
        return lowerMapTable.get(lower);
    }

    /**
     * Plain lookup in the single-char map. It returns null for chars without an entry, such as
     * 'A', and for a null argument.
     */
    public static Character getUnicodeEmoji(Character buffer) {
        return unicodeEmojiTable.get(buffer);
    }

    public static Character getSendEmojiChange(char buffer, char compChar) {
        HashMap<Character, Character> lowerMapTable = googlePuaSurrogateEmojiTable
                .get(buffer & 0x0003);
        return lowerMapTable.get(compChar);
    }

    /**
     * Returns a new array, the same length as message, in which each of four two-byte codes is
     * replaced by its partner from the other set, with all other bytes unchanged. A null message
     * or an unknown changeMode gives null. The scan follows Shift_JIS character boundaries,
     * copying each double-byte character found by kddiIsSJIS whole. In CMAIL mode {0x41, 0xF7,
     * 0xB2, 0x42} becomes {0x41, 0x86, 0xB2, 0x42}.
     */
    public static byte[] kddiChangeCmailPictCharCode(byte[] message, int changeMode) {
        // Rows are paired with MailChar by position, not by value: F7B2↔86B2, F7B4↔86B3, F7B3↔86B4
        // and F7B1↔86B5. Reordering the rows of either table therefore changes the conversion.
        byte[][] PictChar = {
                {(byte) 0xf7, (byte) 0xb2}, {(byte) 0xf7, (byte) 0xb4},
                {(byte) 0xf7, (byte) 0xb3}, {(byte) 0xf7, (byte) 0xb1}
        };

        // Every MailChar row starts with 0x86, which kddiIsSJIS treats as a double-byte lead. So
        // in PICTCHAR mode an unmatched 0x86 followed by a valid trail byte is copied as one
        // character.
        byte[][] MailChar = {
                {(byte) 0x86, (byte) 0xb2}, {(byte) 0x86, (byte) 0xb3},
                {(byte) 0x86, (byte) 0xb4}, {(byte) 0x86, (byte) 0xb5}
        };
        // Working copies, so the matching loop below reads one pair of tables whatever the mode;
        // the switch fills them.
        byte SrcCode[][] = new byte[4][2];
        byte DstCode[][] = new byte[4][2];
        // Output buffer, allocated before the mode is checked; an unknown mode discards it and
        // returns null. The loop writes every index, so no position keeps its default zero.
        byte changedCode[] = (null == message) ? null : new byte[message.length];
        int i, c;
        boolean nChkFlg;
        boolean bResult;

        // Logged only while KDDI_OUTPUT_LOG is set.
        if (KDDI_OUTPUT_LOG)
            Log.v(KDDI_TAG, "changePictCharCode Start[change mode =" + changeMode + "]");

        // A null message returns null, after an optional log line.
        if (null == message) {
            if (KDDI_OUTPUT_LOG)
                Log.d(KDDI_TAG, "illegal param [message is null]");
            changedCode = null;
        }
        else {
            // CMAIL mode copies PictChar into the source and MailChar into the destination, and
            // PICTCHAR mode does the reverse.
            switch (changeMode) {
            case KDDI_CHANGE_CODE_MODE_CMAIL:
                for (i = 0; i < 4; i++)
                    for (c = 0; c < 2; c++) {
                        SrcCode[i][c] = PictChar[i][c];
                        DstCode[i][c] = MailChar[i][c];
                    }
                break;
            case KDDI_CHANGE_CODE_MODE_PICTCHAR:
                for (i = 0; i < 4; i++)
                    for (c = 0; c < 2; c++) {
                        SrcCode[i][c] = MailChar[i][c];
                        DstCode[i][c] = PictChar[i][c];
                    }
                break;
            // Any other mode returns null at once, so the end-of-conversion log line is not
            // written and no byte is scanned.
            default:
                if (KDDI_OUTPUT_LOG)
                    Log.d(KDDI_TAG, "illegal param [changeMode is illegal]");
                return null;
            }

            // i advances by one per iteration, plus one more whenever a two-byte unit is consumed,
            // so each byte is written exactly once. An empty message skips the loop and returns an
            // empty array.
            for (i = 0; i < message.length; i++) {
                // Decides whether the four-code comparison is tried at position i.
                nChkFlg = false;
                // In CMAIL mode the comparison is tried only when a next byte exists and
                // message[i] is 0xF7. The literal 0xfffffff7 is -9, the value the byte 0xF7 takes
                // once sign-extended, so the test works on signed bytes.
                if (changeMode == KDDI_CHANGE_CODE_MODE_CMAIL) {
                    if (i + 1 < message.length && 0xfffffff7 == message[i]
                            && (0xffffffb1 <= message[i + 1] || 0xffffffb4 >= message[i + 1])) {
                        nChkFlg = true;
                    }
                }
                else {
                    // In PICTCHAR mode every position is tried; the bounds check comes in the next
                    // test.
                    nChkFlg = true;
                }

                // Tests the four source pairs in order. On a match both output bytes are written,
                // and the extra i++ plus the loop increment move past the pair. In PICTCHAR mode,
                // {0x86, 0xB5} matches row 3 and becomes {0xF7, 0xB1}.
                if (true == nChkFlg && i + 1 < message.length) {
                    if (message[i] == SrcCode[0][0] && message[i + 1] == SrcCode[0][1]) {
                        changedCode[i] = DstCode[0][0];
                        changedCode[i + 1] = DstCode[0][1];
                        i++;
                        continue;
                    } else if (message[i] == SrcCode[1][0] && message[i + 1] == SrcCode[1][1]) {
                        changedCode[i] = DstCode[1][0];
                        changedCode[i + 1] = DstCode[1][1];
                        i++;
                        continue;
                    } else if (message[i] == SrcCode[2][0] && message[i + 1] == SrcCode[2][1]) {
                        changedCode[i] = DstCode[2][0];
                        changedCode[i + 1] = DstCode[2][1];
                        i++;
                        continue;
                    } else if (message[i] == SrcCode[3][0] && message[i + 1] == SrcCode[3][1]) {
                        changedCode[i] = DstCode[3][0];
                        changedCode[i + 1] = DstCode[3][1];
                        i++;
                        continue;
                    }
                }

                // No code matched here, so the current byte is copied as it is. In CMAIL mode a
                // 0xF7 followed by some other byte also lands here, for example {0xF7, 0xB5}. The
                // Shift_JIS step then copies both bytes whole, since 0xF7 is a valid lead byte.
                changedCode[i] = message[i];

                // If position i starts a double-byte Shift_JIS character, its trail byte is
                // consumed now, so the next iteration cannot treat it as the start of a code. For
                // example, in PICTCHAR mode {0x88, 0x86, 0xB2} holds the character 0x88 0x86. The
                // 0x86 0xB2 that straddles it is therefore not turned into 0xF7 0xB2, and the
                // array comes back unchanged.
                bResult = kddiIsSJIS(message, i);

                // Copy the trail byte of a double-byte Shift_JIS character unchanged
                if (true == bResult) {
                    changedCode[i + 1] = message[i + 1];
                    // The loop increment then moves past the trail byte as well.
                    i++;
                }

                // When only one byte remains after i, it cannot start a two-byte code or
                // character, so it is copied and skipped here. This also covers a double-byte
                // character that ends just before the last byte. For {0x41, 0x42, 0x43}, the test
                // 2 == 2 holds at i = 1 and 0x43 is copied.
                if (i + 1 == message.length - 1) {
                    changedCode[i + 1] = message[i + 1];
                    i++;
                }
            }

            // Reached only with a non-null message and a valid mode.
            if (KDDI_OUTPUT_LOG)
                Log.v(KDDI_TAG, "changePictCharCode end");
        }

        // The result on each non-null path is the newly allocated array, never message itself, so
        // the caller may change it without touching the input.
        return changedCode;
    }

    /**
     * Returns true when data[pos] and data[pos + 1] form a double-byte Shift_JIS character: lead
     * 0x81–0x9F or 0xE0–0xFC, trail 0x40–0x7E or 0x80–0xFC. A pos at the last index returns false,
     * so a final lone byte is never treated as a lead.
     */
    private static boolean kddiIsSJIS(byte[] data, int pos) {
        boolean bResult = false;
        if (pos + 1 >= data.length) {
            return bResult;
        }
        // Java bytes are signed, so the high bounds are written as sign-extended ints: 0xffffff81
        // is -127, the value of byte 0x81, and 0xfffffffc is -4. For {0x88, 0x9F}, -120 lies in
        // -127..-97 and -97 lies in -128..-4, so the result is true. {0xA0, 0x40} gives false
        // because -96 is in neither lead range, and a trail of 0x7F (127) fits neither trail
        // range.
        if (((0xffffff81 <= data[pos] && 0xffffff9f >= data[pos]) || (0xffffffe0 <= data[pos] && 0xfffffffc >= data[pos]))
                && ((64 <= data[pos + 1] && 126 >= data[pos + 1]) || (0xffffff80 <= data[pos + 1] && 0xfffffffc >= data[pos + 1]))) {
            bResult = true;
        }
        return bResult;
    }
}
