/*
 * Decides how a received KDDI SMS is dispatched by matching its user data against a
 * comma-separated table read from a raw resource. The constructor loads the table, with
 * kddiReadSmsTypeTable turning each line into a record through kddiSetRecord and kddiAsByteArray.
 * kddiJudgeType then scans the records in table order through kddiUserdataJudgment. The first
 * record that matches supplies its KddiSmsAccessory (intent action, permission and reply type). If
 * nothing matches or the table cannot be read, a new accessory for the standard SMS_RECEIVED
 * broadcast with an ACK reply is returned.
 */
package com.android.internal.telephony;

import android.content.Context;
import android.content.res.Resources;
import android.util.secutil.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class KddiJudgeSmsType {
    private static final String KDDI_TAG = "KDDI_SMS";
    /**
     * Optional two-byte prefix: when the user data begins with 00 70, matching starts at byte 2
     * instead of byte 0.
     */
    private static final byte[] KDDI_NEW_SMS_TYPE = {0x00, 0x70};             // 新メール取得指示開始データ
    private static final String KDDI_CUT_WORD = ",";                          // テーブルの列を区切る為のワード
    private static final int KDDI_SMS_ARRAY_COUNT = 2;                        // メール種別の配列数
    /**
     * Holds one record per table line, in file order, so earlier lines take priority. It stays
     * null until kddiReadSmsTypeTable reaches its allocation.
     */
    protected ArrayList<KddiSmsTypeRecord> mSmsTypeRecordList;   // メール種別設定で読み込んだデータの保存
    protected int mResourceId = 0;                                // リソースファイル
    protected Context mContext;

    /**
     * Contextを設定するコンストラクタ
     *
     * @param ctx メール種別情報ファイルを読み込むリソースがあるContext
     */
    public KddiJudgeSmsType(Context ctx, int resourceId) {
        // A failed read is only logged here; kddiJudgeType tries the read again later if the list
        // is still null.
        this.mContext = ctx;
        mResourceId    = resourceId;

        // 判別テーブルをリソースファイルから読み込む
        if (kddiReadSmsTypeTable() == false) {
            Log.secE(KDDI_TAG, "KDDIreadSmsTypeTable() failed to read target resource");
        }
    }

    /**
     * U/D末尾データからSMS種別判定をおこない、送出情報を返す
     */
    public KddiSmsAccessory kddiJudgeType(byte[] userdata) {
        int index = 0;
        KddiSmsAccessory kddiSmsAcsy;
        // 全角数字SMS種別判定機能用に00 70を追加する
        if ((mSmsTypeRecordList == null) && (kddiReadSmsTypeTable() == false)) {
            Log.secE(KDDI_TAG, "KDDIreadSmsTypeTable() failed to read target resource");
            kddiSmsAcsy = new KddiSmsAccessory("android.provider.Telephony.SMS_RECEIVED",
                                           "android.permission.RECEIVE_SMS",
                                           KddiSmsAccessory.KDDI_REPLY_ACK);
        } else {
            // For example, user data 00 70 01 02 gives index 2, so the record type bytes are
            // compared against 01 02.
            if ((userdata.length >= 2 && KDDI_NEW_SMS_TYPE[0] == userdata[0]) &&  //  [00][70]
                KDDI_NEW_SMS_TYPE[1] == userdata[1]) {
                index = 2;
            }

            kddiSmsAcsy = kddiUserdataJudgment(userdata, index);
        }

        return kddiSmsAcsy;
    }

    /**
     * userdataとリスト化したメール種別を比較し、Actionと返信有無情報を返す
     *
     * @param userdata 受信したメールのユーザデータ
     * @return 送出情報
     */
    protected KddiSmsAccessory kddiUserdataJudgment(byte[] userdata, int userdataIndex) {
        int i = 0;
        boolean judgeSms = false;

        int userdataLen = userdata.length;

        // i is left pointing at the matching record when the loop breaks, and the return below
        // relies on that.
        for (i = 0; i < mSmsTypeRecordList.size(); i++) {
            // Every record starts again from the same start index, so each record's offsets are
            // measured from that point.
            int index = userdataIndex;
            KddiSmsTypeRecord smsTypeRecord = mSmsTypeRecordList.get(i);

            // 全角数字SMS種別判定機能用に「FF FF」のときは判定しない
            if ((smsTypeRecord.mSmsType[0] != (byte) 0xFF) || (smsTypeRecord.mSmsType[1] != (byte) 0xFF)) {
                // A record is skipped when fewer than two bytes remain, which keeps the index + 1
                // access in bounds.
                if (userdataLen - index < 2) {
                    continue;
                }

                if (userdata[index] == smsTypeRecord.mSmsType[0]
                        && userdata[index + 1] == smsTypeRecord.mSmsType[1]) {

                    // TXT、WAP、OTA＋受信箇所の判断のみの場合
                    judgeSms = true;
                } else {
                    // 次のデータ
                    continue;
                }
            }

            // その他のメール種別の場合
            if (smsTypeRecord.mAddCondition != (byte) 0xFF) {

                // mAddCondition is a signed byte, so table values 0x80 to 0xFE are negative here
                // and add no extra checks.
                if (smsTypeRecord.mAddCondition > 0) {
                    // mAddCondition分処理する
                    for (int j = 0; j < smsTypeRecord.mAddCondition; j++) {
                        KddiSmsTypeAddCondition typeAddCond = smsTypeRecord.mAddConditionList.get(j);
                        // userdata の処理途中のページのindex番目から、オフセット分移動
                        index += typeAddCond.mConditionOffset;

                        // userdata の処理途中のページのindex番目から、
                        // typeAddCond.mConditionLen分のデータを比較する
                        if ((userdataLen - index >= typeAddCond.mConditionLen)) {
                            for (int k = 0; k < typeAddCond.mConditionLen; k++) {
                                if (userdata[index] == typeAddCond.mCondition[k]) {
                                    index++;
                                    judgeSms = true;
                                } else {
                                    judgeSms = false;
                                    break;
                                }
                            }
                        }

                        // 一致しなければTXT、WAP、OTAの判定を終了する
                        if (judgeSms == false) {
                            break;

                        }
                    }
                }
            } else {
                // Range mode: entry 0 holds the lower bound and entry 1 the upper bound, and only
                // the lower bound's offset moves the index.
                KddiSmsTypeAddCondition typeAddCondR = smsTypeRecord.mAddConditionList.get(0);
                KddiSmsTypeAddCondition typeAddCondL = smsTypeRecord.mAddConditionList.get(1);
                // userdata の処理途中のページの取得開始位置から、オフセット分移動
                index += typeAddCondR.mConditionOffset;
                // The result is reset, so a type-byte match alone does not decide a range-mode
                // record; the range check below must succeed.
                judgeSms = false;

                // userdataの配列数が長さ以上か判定する
                if ((userdataLen - index >= typeAddCondR.mConditionLen)) {
                    for (int l = 0; l < typeAddCondR.mConditionLen; l++) {
                        // Digits are checked left to right as unsigned bytes. Where both bounds
                        // are equal, the byte must equal them and the scan goes on. The first
                        // in-range byte whose bounds differ decides a match. With bounds 31 30 and
                        // 35 39, data 33 matches at once, while data 36 fails.
                        if (((userdata[index] & 0xFF) >= (typeAddCondR.mCondition[l] & 0xFF))
                                && ((userdata[index] & 0xFF) <= (typeAddCondL.mCondition[l] & 0xFF))) {
                             // 下限値と上限値が異なる桁で範囲内なら一致とする
                             if (typeAddCondR.mCondition[l] !=
                                     typeAddCondL.mCondition[l]) {
                                 judgeSms = true;
                                 break;
                             }
                             index++;
                         } else {
                             break;
                         }
                     }
                }
            }

            // 一致したデータ配列があればループを抜ける
            if (judgeSms == true) {
                break;
            }
        }

        if (judgeSms) {
            // Returns the accessory object stored in the record, so every match on the same line
            // gives the same instance.
            return mSmsTypeRecordList.get(i).mKddiSmsAccessory;
        } else {
            // 一致する情報無しの場合は通常のSMS受信として扱う
            return new KddiSmsAccessory("android.provider.Telephony.SMS_RECEIVED",
                    "android.permission.RECEIVE_SMS",
                    KddiSmsAccessory.KDDI_REPLY_ACK);
        }
    }


    /**
     * SMS種別情報のテーブルをリソースファイルから読み込む
     *
     * @return true:読み込み成功 false:読み込み失敗
     */
    protected boolean kddiReadSmsTypeTable() {
        ArrayList<String> filelist = new ArrayList<String>();
        InputStream is = null;
        BufferedReader br = null;
        boolean result = false;

        int fileline = 0;
        try {
            is = mContext.getResources().openRawResource(mResourceId);
            br = new BufferedReader(new InputStreamReader(is));

            // ファイルを読み込む。
            while (br.ready()) {
                filelist.add(br.readLine());
                fileline++;
            }

            // The list is replaced before parsing, so kddiJudgeType will not reload it after this
            // point, even if a later line fails to parse.
            mSmsTypeRecordList = new ArrayList<KddiSmsTypeRecord>();

            // fileline分リストを設定
            for (int i = 0; i < fileline; i++) {
                String[] splitStr = filelist.get(i).split(KDDI_CUT_WORD);
                KddiSmsTypeRecord smsTypeRecord = kddiSetRecord(splitStr);

                mSmsTypeRecordList.add(smsTypeRecord);
            }
            result = true;

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            Log.secE(KDDI_TAG, "readSmsTypeTable() Target resource is not found");
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            Log.secE(KDDI_TAG, "readSmsTypeTable() Reading failure of target resource");
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }



    /**
     * List構築用
     */
    private KddiSmsTypeRecord kddiSetRecord(String[] splitList) {
        // テーブルから抽出
        String sendAction      = "";
        String sendPermission  = "";
        int responseType       = 0;
        byte[] smsType        = null;
        byte addCondition      = 0;

        int i;
        // Columns 0 to 4 are action, permission, reply type, two-byte SMS type and the
        // additional-condition count. Any later columns hold condition triples.
        for (i = 0; i < 5; i++) {
            switch (i) {
                case 0:
                    // An empty action or permission column is stored as null.
                    sendAction = kddiCheckNullWord(splitList[i]);
                    break;
                case 1:
                    sendPermission = kddiCheckNullWord(splitList[i]);
                    break;
                case 2:
                    responseType = Integer.parseInt(splitList[i]);
                    break;
                case 3:
                    smsType = kddiAsByteArray(splitList[i], KDDI_SMS_ARRAY_COUNT);
                    break;
                case 4:
                    String str = splitList[i];
                    if (str.substring(0, 2).equalsIgnoreCase("0x")) {
                        str = str.substring(0x2);
                    }

                    // The count is parsed as hex and cast to a byte. For example, "0x02" gives 2
                    // conditions, and "FF" gives (byte) 0xFF, which selects range mode.
                    addCondition = (byte) Integer.parseInt(str, 16);
                    break;
                default:
                    break;
            }
        }

        KddiSmsTypeRecord smsTypeRecord = new KddiSmsTypeRecord(sendAction,
                                                                sendPermission,
                                                                responseType,
                                                                smsType,
                                                                addCondition);
        smsTypeRecord.mAddConditionList = new ArrayList<KddiSmsTypeAddCondition>();

        int j;
        KddiSmsTypeAddCondition smsTypeAddCondition = null;
        // Each condition takes three columns starting at column 5: offset, length and hex bytes.
        // For example, "3,2,0x4142" gives offset 3 and bytes 41 42.
        if (addCondition != 0x00) {
             j = 5;


             int loopCnt = 0;
             if (addCondition == (byte) 0xFF) {
                 // 比較方法が範囲指定の場合は上限値と下限値の2セットのみ
                 loopCnt = 2;
             } else {
                 loopCnt = addCondition;
             }

             for (int k = 0; k < loopCnt; k++) {
                 int conditionOffset = Integer.parseInt(splitList[j]);
                 j++;
                 int conditionLen    = Integer.parseInt(splitList[j]);
                 j++;
                 // The length column sets how many bytes are parsed from the hex text, so the text
                 // must hold at least two digits per byte.
                 byte[] conditionFree = kddiAsByteArray(splitList[j], conditionLen);
                 j++;
                 smsTypeAddCondition = new KddiSmsTypeAddCondition(conditionOffset,
                                                              conditionLen,
                                                              conditionFree);

                 smsTypeRecord.mAddConditionList.add(smsTypeAddCondition);
             }
         }

        return smsTypeRecord;
    }

    /**
     * 入力されたワードが空文字列の場合はnullを返す
     */
    private String kddiCheckNullWord(String word) {
        // Turns an empty column into null.
        return ((word.length() == 0) ? null:word);
    }

    /**
     * 16進文字列をバイト配列に変換する
     */
    private byte[] kddiAsByteArray(String value, int loopCount) {
        String str = value;
        // 入力文字列の先頭が0xで無い場合はそのまま
        if (str.substring(0, 2).equalsIgnoreCase("0x")) {
            str = str.substring(0x2);
        }

        // Each output byte comes from the next two hex digits after an optional 0x prefix. For
        // example, "0x0070" with a count of 2 gives {0x00, 0x70}.
        byte[] newbyte = new byte[loopCount];
        for (int i = 0; i < loopCount; i++) {
            newbyte[i] =
                 (byte) Integer.parseInt(str.substring(2 * i, 2 * (i + 1)), 16);
        }

        return newbyte;
    }



    /**
     * SMS種別判定に一致した際に適用する返信有無、送出先Actionを指定するためのデータクラス
     */
    public class KddiSmsAccessory {
        /**
         * Reply types compared against the value read from column 2 of the table.
         */
        public static final int KDDI_REPLY_ACK = 0;              // ACK返信をする
        public static final int KDDI_REPLY_NACK = 1;              // NACK返信をする
        public static final int KDDI_REPLY_DEPEND_APP = 2;        // アプリに依存する

        private String mSendAction;      // 送信Action名
        private String mSendPermission;
        private int    mResponseType;    // 返信有無

        public KddiSmsAccessory(String action,String permission, int type) {
            mSendAction = action;
            mSendPermission = permission;
            mResponseType = type;
        }

        /**
         * 送信Actionの取得
         * @return 送信Action
         */
       public String kddiGetSendAction() {
          return mSendAction;
       }

       public String kddiGetSendPermission() {
          return mSendPermission;
       }


       /**
        * 返信有無の取得
        * @return 返信有無情報
        */
       public int kddiGetResponseType() {
           return mResponseType;
       }
    }


    /**
     * テーブルの合致判定列を保持するクラス
     */
    protected class KddiSmsTypeRecord {
        public KddiSmsAccessory mKddiSmsAccessory;                 // SMS受信状態（Action、返信有無）
        public byte[] mSmsType;                                   // TXT、WAP、OTA＋合致箇所
        /**
         * 0 means only the type bytes are checked, a positive value gives the number of sequential
         * conditions, and 0xFF means range mode with exactly two entries.
         */
        public byte mAddCondition;                                 // その他合致条件の有無
        /**
         * Always created by kddiSetRecord, and left empty when the count is zero.
         */
        public ArrayList<KddiSmsTypeAddCondition> mAddConditionList;// その他合致条件List:その他合致条件ありのみ


        /**
         * KddiSmsTypeRecord  のコンストラクタ
        */
        protected KddiSmsTypeRecord(String sendAction,
                String sendPermission, int responseType, byte[] smsType, byte addCondition) {
            mKddiSmsAccessory = new KddiSmsAccessory(sendAction, sendPermission, responseType);
            this.mSmsType = smsType;
            this.mAddCondition = addCondition;
        }
    }



    /**
     * テーブルの列から追加の合致条件を保持するクラス
     */
    protected class KddiSmsTypeAddCondition {
        /**
         * Number of bytes to skip before this condition's bytes are compared, counted from where
         * the previous check ended.
         */
        public int mConditionOffset;    // 追加条件のオフセット
        public int mConditionLen;       // 追加条件のデータサイズ
        public byte[] mCondition;      // 追加条件
        /**
         * KddiSmsTypeAddCondition のコンストラクタ
         *
         * @param conditionOffset 追加条件のデータオフセット値
         * @param conditionLen 追加条件のデータサイズ
         * @param condition 追加条件
         */
        protected KddiSmsTypeAddCondition(int conditionOffset, int conditionLen, byte[] condition) {
            this.mConditionOffset = conditionOffset;
            this.mConditionLen = conditionLen;
            this.mCondition = condition;
        }
    }
}
