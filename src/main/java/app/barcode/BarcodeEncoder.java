/*
 * Contract shared by the per-format barcode encoders: text, format and hints in, a BitGrid out.
 */
package app.barcode;

import com.google.zxing.WriterException;

import grid.BitGrid;

import java.util.EnumMap;

public interface BarcodeEncoder
{
	public abstract BitGrid encode(String data, BarcodeFormat format, EnumMap hints)
		throws WriterException;
}
