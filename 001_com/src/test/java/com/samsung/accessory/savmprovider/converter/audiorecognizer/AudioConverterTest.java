/*
 * Runs AudioConverter on a short PCM file against CloudServer, whose static responder decides what
 * recognition returns, and checks the text file and finish type that the listener reports. setUp
 * writes the audio, and each test installs a responder, or none, before convert(). tearDown clears
 * the responder so that it cannot leak into the next test. Every case finishes NORMAL; a failed or
 * empty recognition still writes a text file, holding "Recognition failed".
 */
package com.samsung.accessory.savmprovider.converter.audiorecognizer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixnotec.dragon.toolkit.cloudservices.CloudServer;
import com.ixnotec.dragon.toolkit.cloudservices.TransactionError;
import com.ixnotec.dragon.toolkit.data.Data;
import com.samsung.accessory.savmprovider.converter.common.Const;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "001_com/src/main/AndroidManifest.xml")
public class AudioConverterTest {
    /**
     * Two post-itn words, buy and milk, covering 0 to 600; the expected text joins them with one
     * space and ends with a newline.
     */
    private static final String TRANSCRIPTION = "<?xml version=\"1.0\"?><result><interpretation confidence=\"0.9\">"
            + "<alternatives><input type=\"post-itn\">"
            + "<word start=\"0\" end=\"300\" confidence=\"0.9\">buy</word>"
            + "<word start=\"300\" end=\"600\" confidence=\"0.8\">milk</word>"
            + "</input></alternatives></interpretation></result>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String pcmPath;
    private String finishedText;
    private Const.FinishType finishType;

    @Before
    public void setUp() throws Exception {
        // Passing two names to newFolder creates the nested Voice/.output directories inside the
        // temporary folder.
        File output = folder.newFolder("Voice", ".output");
        File pcm = new File(output, "memo.pcm");
        // 5 reads (120 ms each) of loud audio, then 3 of silence: one utterance.
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            for (int read = 0; read < 8; read++) {
                for (int i = 0; i < 1920; i++) {
                    // Each read is 1920 16-bit samples (1920 in 120 ms is a 16 kHz rate),
                    // alternating +5000 and -5000 in the loud part; 8 reads give 15360 samples.
                    short sample = read < 5 ? (short) (i % 2 == 0 ? 5000 : -5000) : 0;
                    // Little-endian, low byte first: 5000 is 0x1388, so it is written as 0x88 then
                    // 0x13.
                    out.write(sample & 0xff);
                    out.write((sample >> 8) & 0xff);
                }
            }
        }
        pcmPath = pcm.getPath();
    }

    @After
    public void tearDown() {
        // The responder is static, so a test that sets none would otherwise see the previous
        // test's responder.
        CloudServer.responder = null;
    }

    private void convert() {
        Application app = RuntimeEnvironment.getApplication();
        AudioConverter converter = new AudioConverter(app);
        converter.setOnConvertingFinishedListener((textPath, type) -> {
            finishedText = textPath;
            finishType = type;
        });
        converter.go(pcmPath);
        // Advances the main looper in 100 ms steps, up to 40 of them (4 s of simulated time), and
        // stops as soon as the listener has set finishType; if it never fires, finishType stays
        // null and the assertions fail.
        for (int i = 0; i < 40 && finishType == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void recognizedSpeechIsWrittenToTheTextFile() throws Exception {
        respondWith(TRANSCRIPTION.getBytes(StandardCharsets.UTF_8));

        convert();

        assertEquals(Const.FinishType.NORMAL, finishType);
        // The text path is the audio path with .pcm replaced by .txt.
        assertEquals(pcmPath.replace(".pcm", ".txt"), finishedText);
        assertEquals("buy milk\n", new String(Files.readAllBytes(new File(finishedText).toPath()), StandardCharsets.UTF_8));
    }

    private void respondWith(byte[] transcription) {
        // Ignores the command, parameters and audio and always returns timing from 0 to 600 plus
        // the given transcription bytes.
        CloudServer.responder = (command, params, audio) -> {
            Data.Dictionary timing = new Data.Dictionary();
            timing.put("start_time", "0");
            timing.put("end_time", "600");
            Data.Dictionary result = new Data.Dictionary();
            result.put("audio_transfer_info", timing);
            result.put("transcription", transcription);
            return result;
        };
    }

    @Test
    public void emptyTranscriptionStillFinishesTheConversion() throws Exception {
        // Zero bytes of transcription: the conversion still finishes NORMAL, but the file holds
        // the failure text.
        respondWith(new byte[0]);

        convert();

        assertEquals(Const.FinishType.NORMAL, finishType);
        assertEquals("Recognition failed\n",
                new String(Files.readAllBytes(new File(finishedText).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void slotInputWithoutConfidenceKeepsTheRecognizedText() throws Exception {
        // Adds a slot whose input repeats milk without a slot confidence; the expected text is
        // still buy milk, so the slot neither drops nor repeats words.
        respondWith(TRANSCRIPTION.replace("</interpretation>", "<SWI_meaning_fillers><slot name=\"item\">"
                + "<input type=\"post-itn\"><word start=\"300\" end=\"600\" confidence=\"0.8\">milk</word></input>"
                + "</slot></SWI_meaning_fillers></interpretation>").getBytes(StandardCharsets.UTF_8));

        convert();

        assertEquals("buy milk\n", new String(Files.readAllBytes(new File(finishedText).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void unreachableServerGivesRecognitionFailedText() throws Exception {
        // No responder: the cloud stand-in answers with a connection error.
        convert();

        assertEquals(Const.FinishType.NORMAL, finishType);
        assertEquals("Recognition failed\n",
                new String(Files.readAllBytes(new File(finishedText).toPath()), StandardCharsets.UTF_8));
    }
}
