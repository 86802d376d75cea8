/*
 * Routes an encode request to the encoder for the requested barcode format, so callers use one
 * BarcodeEncoder for all thirteen listed formats. A new encoder object is built on every call and
 * nothing is kept between calls, so the dispatcher holds no state of its own.
 */
package app.barcode;

import androidx.lifecycle.y0_2;

import aztec.AztecEncoder;

import com.google.android.gms.internal.play_billing.k2_2;
import com.google.zxing.WriterException;

import datamatrix.DataMatrixEncoder;

import grid.BitGrid;

import java.util.EnumMap;

import linear.CodabarEncoder;
import linear.Code128Encoder;
import linear.Code39Encoder;
import linear.Code93Encoder;
import linear.Ean13Encoder;
import linear.Ean8Encoder;
import linear.ItfEncoder;
import linear.UpcAEncoder;
import linear.UpcEEncoder;

public final class BarcodeEncoderDispatcher
	implements BarcodeEncoder
{
	@Override
	public final BitGrid encode(String data, BarcodeFormat format, EnumMap hints)
		throws WriterException
	{
		BarcodeEncoder encoder;
		// Switching on a null format throws NullPointerException before any encoder is created.
		switch (format) {
			case EAN_8:
				encoder = new Ean8Encoder();
				break;
			case UPC_E:
				encoder = new UpcEEncoder();
				break;
			case EAN_13:
				encoder = new Ean13Encoder();
				break;
			case UPC_A:
				encoder = new UpcAEncoder();
				break;
			case QR_CODE:
				encoder = new y0_2();
				break;
			case CODE_39:
				encoder = new Code39Encoder();
				break;
			case CODE_93:
				encoder = new Code93Encoder();
				break;
			case CODE_128:
				encoder = new Code128Encoder();
				break;
			case ITF:
				encoder = new ItfEncoder();
				break;
			case PDF_417:
				encoder = new k2_2();
				break;
			case CODABAR:
				encoder = new CodabarEncoder();
				break;
			case DATA_MATRIX:
				encoder = new DataMatrixEncoder();
				break;
			case AZTEC:
				encoder = new AztecEncoder();
				break;
			default:
				// Any format not matched above ends here with an unchecked
				// IllegalArgumentException, not the WriterException the signature declares.
				throw new IllegalArgumentException("No encoder available for format " + format);
		}
		// Data, format and hints are passed on unchanged, and any WriterException from the chosen
		// encoder reaches the caller as is.
		return encoder.encode(data, format, hints);
	}

}
