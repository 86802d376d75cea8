/*
 * Chainable sink for single string or boolean values.
 */
package encoding;

import java.io.IOException;

public interface ValueEncoderContext {
    ValueEncoderContext addString(String name) throws IOException;

    ValueEncoderContext addBoolean(boolean value) throws IOException;
}
