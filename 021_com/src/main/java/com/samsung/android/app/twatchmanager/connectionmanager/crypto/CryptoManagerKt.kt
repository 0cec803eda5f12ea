/*
 * Holds the file-level log tag for the crypto package.
 */
@file:JvmName("CryptoManagerKt")

package com.samsung.android.app.twatchmanager.connectionmanager.crypto

private const val TAG = "CryptoManager"
