/*
 * Immutable Model that carries a single integer code.
 */
package result;

import model.Model;

public final class ResultCode extends Model {
    public final int code;

    public ResultCode(int code) {
        this.code = code;
    }
}
