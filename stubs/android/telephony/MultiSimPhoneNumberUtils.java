/*
 * STAND-IN for the multi-SIM number helper of the maker's system images
 * (android.telephony.MultiSimPhoneNumberUtils). The SIM slot is not looked at: the platform's own
 * emergency number check answers.
 */
package android.telephony;

public class MultiSimPhoneNumberUtils {
    public static boolean isEmergencyNumber(String number, int simSlot) {
        return PhoneNumberUtils.isEmergencyNumber(number);
    }
}
