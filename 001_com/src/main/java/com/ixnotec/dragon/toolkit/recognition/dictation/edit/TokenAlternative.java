/*
 * Wraps a token list as an Alternative and renders it as one string, using each token's spacing
 * directives to decide where spaces go.
 */
package com.ixnotec.dragon.toolkit.recognition.dictation.edit;

import com.ixnotec.dragon.toolkit.recognition.dictation.Alternative;
import com.ixnotec.dragon.toolkit.recognition.dictation.Token;

import java.util.ArrayList;

final class TokenAlternative implements Alternative
{
    private ArrayList<Token> tokens;

    public TokenAlternative()
    {
        tokens = new ArrayList<Token>();
    }

    public TokenAlternative(ArrayList<Token> tokens)
    {
        // The given list is stored as-is, so later changes by the caller show through.
        this.tokens = tokens;
    }

    // Implemented methods

    @Override
    public final int size()
    {
        return tokens.size();
    }

    @Override
    public final Token tokenAt(int i)
    {
        // Elements must be WordToken, or the cast throws ClassCastException.
        return ((WordToken)tokens.get(i));
    }

    @Override
    public final String toString()
    {
        String result = "";
        if (tokens.size() == 0)
        {
            return "";
        }
        StringBuffer sb = new StringBuffer("");
        // Starting true prevents a leading space. A space goes in only when the previous token
        // allows one after it and the current token allows one before it, so "Hello", "," (no
        // space before), "world" renders "Hello, world".
        boolean noSpace = true;
        for (int idx = 0; idx < tokens.size(); idx++)
        {
            WordToken token = ((WordToken)tokens.get(idx));
            if (!token.hasNoSpaceBeforeDirective())
            {
                if (!noSpace)
                {
                    sb.append(' ');
                }
            }
            Token toinsert = tokenAt(idx);
            sb.append(toinsert.toString());
            noSpace = token.hasNoSpaceAfterDirective();
        }
        result += sb.toString();
        return result;
    }
}
