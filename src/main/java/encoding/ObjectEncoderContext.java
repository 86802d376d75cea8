/*
 * Sink for an object's fields, each tagged by a FieldDescriptor; every add method returns a
 * context, so calls can be chained.
 */
package encoding;

import java.io.IOException;

public interface ObjectEncoderContext {
    ObjectEncoderContext addInt(FieldDescriptor field, int value) throws IOException;

    ObjectEncoderContext addLong(FieldDescriptor field, long value) throws IOException;

    ObjectEncoderContext addBoolean(FieldDescriptor field, boolean value)
            throws IOException;

    ObjectEncoderContext addObject(FieldDescriptor field, Object value)
            throws IOException;
}
