/*
 * Declares a single operation that turns a rich-media link, a value and a date into a new link
 * string. It may throw the listed checked JCA security and cipher exceptions, which callers must
 * handle.
 */
package app.storage2;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public interface RichMediaLinkExtender {

     String extendRichMediaLink(String link, String value, Date date) throws InvalidAlgorithmParameterException, InvalidKeyException,
             NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;
}
