/*
 * Generic contract for writing one value into an encoding context.
 */
package encoding;

import java.io.IOException;

public interface Encoder<TValue, TContext> {
    void encode(TValue value, TContext ctx) throws IOException;
}
