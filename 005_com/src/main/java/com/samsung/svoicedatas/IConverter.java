/*
 * Converts between TreeObject trees and TransferableData; either direction may throw.
 */
package com.samsung.svoicedatas;

interface IConverter {
    TransferableData encoder(TreeObject obj) throws Exception;
    TreeObject decoder(TransferableData obj) throws Exception;
}
