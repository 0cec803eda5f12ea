package com.ixnotec.dragon.toolkit.recognition.dictation;

import com.ixnotec.dragon.toolkit.recognition.dictation.parser.BinaryDictationParser;
import com.ixnotec.dragon.toolkit.recognition.dictation.parser.DictationParser;
import com.ixnotec.dragon.toolkit.recognition.dictation.parser.InterpretationParser;
import com.ixnotec.dragon.toolkit.recognition.dictation.parser.XmlDictationParser;
import com.ixnotec.dragon.toolkit.recognition.dictation.edit.MultiSentenceResult;
import com.ixnotec.dragon.toolkit.recognition.dictation.edit.TextCodec;
import com.ixnotec.dragon.toolkit.recognition.dictation.edit.TokenEditBuffer;
import com.ixnotec.dragon.toolkit.recognition.interpretation.InterpretationSet;
import com.ixnotec.dragon.toolkit.util.Logger;

/**
 * Static factory used to create {@link DictationEditBuffer} and {@link DictationResult} objects from dictation result buffers.
 */
public class DictationResultManager
{
    /**
     * Parses the passed buffer containing dictation results and returns a {@link MultiSentenceResult} object.
     * It handles both binary and XML formatted original buffers.
     *
     * @param buffer The byte array containing the dictation results.
     *
     * @return The {@link MultiSentenceResult} that parsing buffer produced.
     *
     * @throws IllegalArgumentException
     *             When the buffer is too small or not in a recognizable format.
     */
    private static MultiSentenceResult parseResult(byte[] buffer) throws IllegalArgumentException
    {
        MultiSentenceResult result = null;

        // Null input, or fewer than 4 bytes, is rejected before any parser sees it.
        if (buffer == null || buffer.length < 4)
        {
            Logger.error(DictationResultManager.class, "Cannot parse dictation results: The buffer length is too small to be containing any results.");
            throw new IllegalArgumentException("Cannot parse dictation results: The buffer length is too small to be containing any results.");
        }

        try
        {
            DictationParser parser = null;

            // XML is looked for only in buffers longer than 20 bytes; a buffer of 20 bytes or
            // fewer always goes to the binary parser.
            if (buffer.length > 20)
            {
                // ISO-8859-1 maps each byte to one character, so a binary header decodes to 20
                // characters without error.
                String bufferStart = TextCodec.decode(buffer, 0, 20, "ISO-8859-1");

                // Accepts "<?xml" at the start, or "<?" and "xml" anywhere in the first 20
                // characters, such as after leading whitespace.
                if (bufferStart.startsWith("<?xml") || (bufferStart.indexOf("<?") >= 0 && bufferStart.indexOf("xml") >= 0))
                {
                    parser = new XmlDictationParser(buffer);
                }
            }

            // Anything not recognised as XML is treated as binary.
            if (parser == null)
            {
                parser = new BinaryDictationParser(buffer);
            }

            result = parser.parse();
        }
        catch (Exception e)
        {
            // Any parser failure, checked or runtime, reaches the caller as
            // IllegalArgumentException.
            throw new IllegalArgumentException("Cannot parse dictation results: illegal format buffer.");
        }
        return result;
    }

    /**
     * Creates a {@link DictationEditBuffer} object from the specified {@link DictationResult}, using the specified {@code version}.
     *
     * @param result
     *            The {@link DictationResult} to use within the {@link DictationEditBuffer}.
     * @param version
     *            The version of this {@link DictationEditBuffer} to create.
     *
     * @return The created {@link DictationEditBuffer}.
     */

    public static DictationEditBuffer createDictationEditBuffer(DictationResult result, long version)
    {
        // The result must be a MultiSentenceResult, or the cast throws ClassCastException.
        return new TokenEditBuffer(version, (MultiSentenceResult)result);
    }

    /**
     * Creates a {@link DictationEditBuffer} object from the {@link MultiSentenceResult} object that the parsing of the specified buffer produces.
     * The generated {@link DictationEditBuffer} will be created with the {@code version} argument.
     *
     * @param buffer
     *         The byte array buffer containing dictation results.
     * @param version
     *         The version of the {@link DictationEditBuffer} to create.
     *
     * @return The generated {@link DictationEditBuffer}.
     *
     * @throws IllegalArgumentException
     *             When the buffer is too small or not in a recognizable format.
     */
    public static DictationEditBuffer createDictationEditBuffer(byte[] buffer, long version) throws IllegalArgumentException
    {
        MultiSentenceResult result = parseResult(buffer);
        return new TokenEditBuffer(version, result);
    }

    /**
     * Creates a {@link DictationResult} from a {@code buffer} containing dictation results, in either binary or
     * XML format.
     * <p>Note: If the specified {@code buffer} has an invalid format, an {@link IllegalArgumentException} is thrown.
     *
     * @param buffer
     *         The byte array containing dictation results.
     *
     * @return The generated {@link DictationResult}
     *
     * @throws IllegalArgumentException
     *             When the buffer is too small or not in a recognizable format.
     */
    public static DictationResult createDictationResult(byte[] buffer) throws IllegalArgumentException
    {
        return parseResult(buffer);
    }

    /**
     * Creates a {@link InterpretationSet} object from the specified {@code buffer} .
     *
     * @param buffer
     *         The byte array buffer containing interpretation results.

     * @return The generated {@link InterpretationSet}.
     *
     * @throws IllegalArgumentException
     *             When the buffer is too small or cannot be parsed.
     */
    public static InterpretationSet createInterpretationResult(byte[] buffer) throws IllegalArgumentException
    {
        // The same 4-byte minimum as for dictation results, but there is no format check: this
        // parser is always used.
        if (buffer == null || buffer.length < 4)
        {
            Logger
                    .error(DictationResultManager.class,
                            "Cannot parse interpretation results: The buffer length is too small to be containing any results.");
            throw new IllegalArgumentException(
                    "Cannot parse interpretation results: The buffer length is too small to be containing any results.");
        }

        try
        {
            InterpretationParser parser = new InterpretationParser(buffer);
            parser.parse();
            // The result is read only after parse() has finished.
            return parser.getResult();
        }
        catch (Exception e)
        {
            Logger.error(DictationResultManager.class,"Error parsing interpretation result", e);
            throw new IllegalArgumentException("Cannot parse interpretation results: illegal format buffer.");
        }
    }
}
