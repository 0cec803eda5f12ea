/*
 * Checks that parsing a result holding two interpretations keeps each contact slot's words apart.
 * The second interpretation's contact slot must hold exactly one word, and that word must be its
 * own name.
 */
package com.ixnotec.dragon.toolkit.recognition.dictation;

import static org.junit.Assert.assertEquals;

import com.ixnotec.dragon.toolkit.recognition.interpretation.Interpretation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "001_com/src/main/AndroidManifest.xml")
public class DictationResultManagerTest {

    /**
     * Builds one interpretation. It has the word call at 0 to 300 and a contact slot holding the
     * given word at 300 to 600, plus a fill template that names that slot.
     */
    private static String interpretation(String contact) {
        return "<interpretation confidence=\"0.9\">"
                + "<alternatives><input type=\"post-itn\"><word start=\"0\" end=\"300\" confidence=\"0.9\">call</word>"
                + "</input></alternatives>"
                + "<SWI_meaning_fillers><slot name=\"contact\"><word start=\"300\" end=\"600\" confidence=\"0.8\">"
                + contact + "</word></slot></SWI_meaning_fillers>"
                + "<details><fill>* [contact] [/contact]</fill></details></interpretation>";
    }

    @Test
    public void eachInterpretationsSlotHoldsOnlyItsOwnSentence() {
        // Both interpretations sit under one result root and are encoded as UTF-8, because
        // createInterpretationResult takes bytes.
        byte[] xml = ("<?xml version=\"1.0\"?><result>" + interpretation("Kim") + interpretation("Lee") + "</result>")
                .getBytes(StandardCharsets.UTF_8);
        Interpretation second = DictationResultManager.createInterpretationResult(xml).getInterpretations().get(1);
        Interpretation.Choice slot = null;
        // If several choices display contact, the last one wins. If none does, slot stays null and
        // the next assertion throws NullPointerException.
        for (Interpretation.Choice choice : second.getChoices()) {
            if ("contact".equals(choice.display)) slot = choice;
        }
        // A size of one shows that the first interpretation's word did not leak into this slot.
        assertEquals(1, slot.result.size());
        assertEquals("Lee", slot.result.toString());
    }
}
