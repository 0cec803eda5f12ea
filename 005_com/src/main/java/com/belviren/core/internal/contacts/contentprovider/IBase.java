/*
 * Holds the content-provider authority and the SQL keyword and punctuation fragments that the
 * table classes concatenate into DDL, URIs and where-clauses. It also declares the one lookup
 * every table supplies: the ContactsContract URI that it mirrors.
 */
package com.belviren.core.internal.contacts.contentprovider;

import android.net.Uri;

public interface IBase {
    static final String AUTHORITY = "com.belviren.midas.contacts.contentprovider";
    static final String COMMA = ", ";
    static final String SPACE = " ";
    static final String EQUALS = "=";
    static final String DOT = ".";
    static final String SEMICOLON = ";";
    static final String CLOSING_BRACKET = ")";
    static final String OPENING_BRACKET = "(";
    /**
     * Padded with spaces so both can be appended straight after a column type without extra
     * separators.
     */
    static final String AUTOINCREMENT = " AUTOINCREMENT ";
    static final String PRIMARY_KEY = " PRIMARY KEY ";
    static final String CREATE_VIEW = "CREATE VIEW ";
    static final String CREATE_TABLE = "CREATE TABLE ";
    static final String COLUMN_ID = "_id";
    static final String AS = " AS ";
    static final String AND = " AND ";
    static final String WHERE = " WHERE ";
    static final String FROM = " FROM ";
    /**
     * Derived from AS, so it reads " AS SELECT ".
     */
    static final String AS_SELECT = AS + "SELECT ";

    /**
     * The URI of the contacts contract
     * 
     * @return The content URI of the associated table in contacts contract
     */
    Uri getContactsContractUri();
} // end of IBase
