/*
 * Supplies contact names from the Android contacts data table to the content manager as words. An
 * observer on the data URI calls onContentUpdate when another process changes it.
 * getPlatformFullIterator queries name rows and streams them lazily, with one row able to yield
 * display, given and family name words. A name is emitted only once per pass, and each word's
 * score carries its name variant in the top two bits, which getNameVariantFromId extracts.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;

public class VariantContactManager extends ContentManager {

  protected final Uri _uri;

  public VariantContactManager(String id, final FileManager fileManager, final Context ctx) {
    this(id, fileManager, false, false, ctx);
  }

  public VariantContactManager(String id, final FileManager fileManager,
      final boolean hasLoadingIndicator, final Context ctx) {
    this(id, fileManager, false, hasLoadingIndicator, ctx);
  }

  /**
   * initialize is called only after the context and URI fields are set.
   */
  public VariantContactManager(String id, final FileManager fileManager,
      final boolean supportsSelectedVariants, boolean hasLoadingIndicator, final Context ctx) {
    super(id, fileManager, hasLoadingIndicator, ctx);
    this.context = ctx.getApplicationContext();
    this._uri = ContactsContract.Data.CONTENT_URI;
    initialize(supportsSelectedVariants);
  }

  private final Context context;
  private WordAction pendingAction;
  private Cursor nameCursor;
  private ContentObserver contentObserver;

  @Override
  protected void watchForContentUpdates(Context application) {
    // new Handler() binds to the calling thread's looper, so onChange is delivered on that thread.
    contentObserver = new ContentObserver(new Handler()) {

      @Override
      public final boolean deliverSelfNotifications() {
        return false;
      }

      @Override
      public final void onChange(boolean selfChange) {
        // Changes made by this process are ignored.
        if (!selfChange) {
          onContentUpdate();
        }
      }
    };
    // Passing true also reports changes to URIs beneath the data URI.
    application.getContentResolver().registerContentObserver(_uri, true, contentObserver);
  }

  @Override
  protected void stopWatchingForContentUpdates(Context application) {
    if (contentObserver != null) {
      application.getContentResolver().unregisterContentObserver(contentObserver);
      contentObserver = null;
    }
  }

  @Override
  protected ContentManager.PlatformFullIterator getPlatformFullIterator() {
    // names queues the up to three variants from one row; contactList holds hash codes of every
    // name already emitted in this pass.
    final ArrayList<ContactName> names = new ArrayList<ContactName>(3);
    final HashSet<Integer> contactList = new HashSet<Integer>();
    // The cursor and look-ahead live on the manager, not the iterator, so they are reset for each
    // new pass.
    nameCursor = null;
    pendingAction = null;

    try {
      // Only structured-name rows are selected; if the query throws, the cursor stays null and the
      // iterator is empty.
      nameCursor =
          context.getContentResolver().query(_uri,
              new String[] { "in_visible_group", "lookup", "display_name", "data2", "data3",
                "data7", "data8", "data9" },
              "mimetype='vnd.android.cursor.item/name'", null, null);
    } catch (Exception e) {
      Logger.error(this, "Error getting cursor for URI "+_uri.toString());
    }
    return new PlatformFullIterator() {
      @Override
      public final int getSize() {
        return -1;
      }

      @Override
      public final boolean hasNext() {
        // hasNext reads one action ahead into pendingAction for next to return. Once the cursor
        // runs dry it is closed and nulled, so later calls report no more words.
        if (pendingAction != null) {
          return true;
        } else {
          pendingAction = (nameCursor == null ? null : readAction(nameCursor));
          if (pendingAction == null && nameCursor != null) {
            nameCursor.close();
            nameCursor = null;
          }
          return pendingAction != null;
        }
      }

      @Override
      public final WordAction next() {
        WordAction word = null;
        if (pendingAction != null) {
          word = pendingAction;
          pendingAction = null;
        } else {
          word = (nameCursor == null ? null : readAction(nameCursor));
          if (word == null && nameCursor != null) {
            nameCursor.close();
            nameCursor = null;
          }
        }
        return word;
      }

      // Drains names left from the previous row first, then advances the cursor until a row yields
      // a new name. Rows outside a visible group or without a lookup key are skipped. Any runtime
      // error ends the stream with null.
      private WordAction readAction(Cursor cursor) {
        ContactName n = pollContact();
        if (n != null) {
          return new WordAction(new Word(n.computeScore(), n.name, n.reading), true);
        }
        try {
          while (cursor.moveToNext()) {
            if (cursor.getInt(nameCursor.getColumnIndex("in_visible_group")) != 0
                && cursor.getString(nameCursor.getColumnIndex("lookup")) != null) {
              String displayName = cursor.getString(cursor.getColumnIndex("display_name"));
              String givenName = cursor.getString(cursor.getColumnIndex("data2"));
              String familyName = cursor.getString(cursor.getColumnIndex("data3"));
              String middleName = cursor.getString(cursor.getColumnIndex("data7"));
              String prefix = cursor.getString(cursor.getColumnIndex("data8"));
              String suffix = cursor.getString(cursor.getColumnIndex("data9"));

              // add in reverse order
              String reading = "";
              if (suffix != null && suffix.length() != 0) {
                reading = suffix;
              }
              if (prefix != null && prefix.length() != 0) {
                reading += prefix;
              }
              if (middleName != null && middleName.length() != 0) {
                reading += middleName;
              }
              // With no suffix, prefix or middle name, the display name gets no reading.
              if (reading.length() == 0) {
                reading = null;
              }

              names.clear();
              // A name is skipped when its hash code has already been seen in this pass, including
              // in earlier rows.
              if (displayName != null && displayName.length() > 0
                  && !contactList.contains(displayName.hashCode())) {
                contactList.add(displayName.hashCode());
                names.add(new ContactName(displayName, (reading != null && reading.length() > 0 ? reading : null),
                    NameVariants.DISPLAY_NAME));
              }

              if (givenName != null && givenName.length() > 0
                  && !contactList.contains(givenName.hashCode())) {
                contactList.add(givenName.hashCode());
                // The given name's reading is the middle name alone; the family name's is the
                // suffix.
                names.add(new ContactName(givenName,
                    (middleName != null && middleName.length() > 0 ? middleName : null),
                    NameVariants.GIVEN_NAME));
              }

              if (familyName != null && familyName.length() > 0
                  && !contactList.contains(familyName.hashCode())) {
                contactList.add(familyName.hashCode());
                names.add(new ContactName(familyName, (suffix != null && suffix.length() > 0 ? suffix : null),
                    NameVariants.FAMILY_NAME));
              }

              n = pollContact();
              if (n != null) {
                return new WordAction(new Word(n.computeScore(), n.name, n.reading), true);
              }
            }
          }
        } catch (RuntimeException e) {
          return null;
        }
        return null;
      }

      private VariantContactManager.ContactName pollContact() {
        return (names.isEmpty() ? null : names.remove(0));
      }

      @Override
      public final void remove() {
        // ignore
      }

    };
  }

  /**
   * Keeps only the top two bits, where computeScore stores the variant; for example, 0x80001234
   * gives 0x80000000, GIVEN_NAME.
   */
  public static int getNameVariantFromId(int idAndVariant) {
    int nameVariant = idAndVariant & 0xC0000000;
    return nameVariant;
  }

  public static final class NameVariants {
    /**
     * All three values use only the top two bits, leaving the low 16 for the score.
     */
    public static final int GIVEN_NAME = 0x80000000;
    public static final int DISPLAY_NAME = 0x40000000;
    public static final int FAMILY_NAME = 0xC0000000;
  }

  private final class ContactName {
    ContactName(String name, String reading, int flags) {
      this.name = name;
      this.reading = reading;
      this.flags = flags;
    }

    final String name;
    final String reading;
    final int flags;

    /**
     * Position-weighted character sum over the reading and then the name, accumulated in a short
     * so it wraps at 16 bits. For example, the name "Ab" with no reading gives 1*65 + 2*98 = 261 =
     * 0x105, and with DISPLAY_NAME the result is 0x40000105.
     */
    final int computeScore() {
      short score = 0;
      if (reading != null) {
        for (int i = 0; i < reading.length(); i++) {
          score += (i + 1) * (int) reading.charAt(i);
        }
      }

      if (name != null) {
        for (int i = 0; i < name.length(); i++) {
          score += (i + 1) * (int) name.charAt(i);
        }
      }

      // the low 16 bits hold the score, the top two bits the name variant
      return flags | (score & 0xFFFF);
    }
  }
}
