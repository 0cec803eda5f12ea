/*
 * Keeps the first four characters and adds one star per remaining character. For example, "abcdef"
 * becomes "abcd**", and "ab" stays "ab" because the star count is clamped at 0.
 */
package masking

/**
 * Hides a value in log text: the first characters stay readable, the rest become '*'.
 */
object StringMasker {
    private const val VISIBLE_CHARS = 4

    @JvmStatic
    fun mask(value: String?): String {
        if (value == null) {
            return ""
        }
        return value.take(VISIBLE_CHARS) + "*".repeat((value.length - VISIBLE_CHARS).coerceAtLeast(0))
    }
}
