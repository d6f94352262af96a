/*
 * Builds an 8-bit indexed-colour PNG in memory from raw palette indices and hands it to
 * Image.createImage to decode. createImagePNG sizes one byte array and writes the header, palette
 * and optional transparency chunks into it. It then streams the pixels into an IDAT chunk as an
 * uncompressed zlib stream of stored blocks, rotating, mirroring and doubling pixels as it copies.
 * writeBlockStart, writeInt and calc_crc all work on the shared static buffer data at the cursor
 * dataptr, so overlapping calls would corrupt each other. The Adler-32 of the zlib stream is
 * summed byte by byte as the pixels are written, and each chunk's CRC-32 is computed afterwards
 * from crcfrom.
 */
import javax.microedition.lcdui.Image;

class Png {
	/**
	 * Lookup table for the byte-at-a-time CRC-32 in calc_crc, filled once when the class loads.
	 */
	static int crc_table[] = new int[256];

	// Table of CRCs of all 8-bit messages.
	static {
		// Each entry is the remainder for byte n, found by eight shift steps that XOR in the
		// reflected polynomial whenever the low bit is set.
		for (int n = 0; n < 256; n++) {
			int c = n;
			int k = 8;
			while (--k >= 0)
				if ((c & 1) != 0)
					c = 0xedb88320 ^ (c >>> 1);
				else
					c = c >>> 1;
			crc_table[n] = c;
		}
	}

	/**
	 * dataptr is the write cursor into data; crcfrom marks where the current chunk's type field
	 * starts, so its CRC covers type plus payload.
	 */
	static int dataptr, crcfrom;
	/**
	 * Exact byte length worked out before writing; the buffer is never grown.
	 */
	static int pngsize;
	static byte data[];
	
	/**
	 * Fixed file start through the IHDR fields; the zero bytes at offsets 16 to 23 are the width
	 * and height slots filled on each call, and the IHDR CRC goes at offset 29.
	 */
	static byte[] PNG_header = 			new byte[]{-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82,
		0, 0, 0, 0,
		0, 0, 0, 0,
		8, /*bit depth = 8*/	3, /*colortype indexed*/	0, /*Compression*/0, /*Filter*/0 /*Interlace*/};

	/**
	 * A complete zero-length IEND chunk, copied unchanged after IDAT.
	 */
	static byte[] PNG_End = 			new byte[]{0, 0, 0 , 0, 'I', 'E', 'N', 'D', -82,66,96,-126};
	/**
	 * Deflate stored-block headers: byte 0 is the final flag (0 here, 1 in finalBlockStart), bytes
	 * 1-2 the length low byte first, bytes 3-4 its one's complement; every createImagePNG call
	 * rewrites them.
	 */
	static byte[] blockStart =			new byte[]{0, 0, 0, 0, 0};
	static byte[] finalBlockStart =	new byte[]{1, 0, 0, 0, 0};

	/**
	 * blockCount is the number of full non-final blocks; currBlock stays 0 when all data fits in
	 * the single final block.
	 */
	static int blockCount	= 0;
	static int currBlock	= 0;

	/**
	 * Upper bound on a full stored block's payload, well inside the 16-bit LEN field.
	 */
	static final int maxZlibBlockSize = 0x08000;

	/**
	 * transform bits 0-1 pick the rotation in quarter turns and bit 2 mirrors each source line;
	 * the length of pal is written as the PLTE length.
	 */
	static Image createImagePNG(int width, int height, byte imageFormat, byte transform,
									   byte[] idata, byte[] pal, byte[] alphaEntries, boolean isAlpha,
									   boolean doublePixel) {
		int paletteSize = pal.length;

		// From here on width and height describe the output image; the source size is recovered by
		// halving further down.
		if(doublePixel) {
			width <<= 1;
			height <<= 1;
		}
	
		int _srcPtr;

		int blockSize = 0;
		int finalBlockSize = 0;
		int numLinesPerBlock = 1;
		blockCount 	= 0;
		currBlock 	= 0;

		int compsize;
		// With no quarter turn each output row is a filter byte plus width pixels.
		if((transform & 1) == 0) {
			compsize = (width + 1) * height;
			if(compsize > maxZlibBlockSize) {
				// Largest even row count whose bytes fit in maxZlibBlockSize. Example: width 100,
				// height 400 gives compsize 40400, 32768 / 202 = 162, doubled to 324 rows,
				// blockSize 32724, blockCount 1, finalBlockSize 7676 (76 rows).
				numLinesPerBlock = maxZlibBlockSize / ((width + 1) << 1);
				numLinesPerBlock <<= 1;

				blockSize = numLinesPerBlock * (width + 1);
				blockCount 	= compsize / blockSize;
				finalBlockSize = compsize % blockSize;

				// All full blocks share one LEN and NLEN, so this header is filled once.
				blockStart[1] = (byte) (blockSize & 0xFF);
				blockStart[2] = (byte) ((blockSize >>> 8) & 0xFF);
				blockStart[3] = (byte) ~blockStart[1];
				blockStart[4] = (byte) ~blockStart[2];
			}
			else
				finalBlockSize = compsize;
		}
		else {
			// A quarter turn swaps the axes: width output rows, each a filter byte plus height
			// pixels.
			compsize = width * (height + 1);
			if(compsize > maxZlibBlockSize) {
				numLinesPerBlock = maxZlibBlockSize / ((height + 1) << 1);
				numLinesPerBlock <<= 1;
				
				blockSize = numLinesPerBlock * (height + 1);
				blockCount 	= compsize / blockSize;
				finalBlockSize = compsize % blockSize;

				blockStart[1] = (byte) (blockSize & 0xFF);
				blockStart[2] = (byte) ((blockSize >>> 8) & 0xFF);
				blockStart[3] = (byte) ~blockStart[1];
				blockStart[4] = (byte) ~blockStart[2];
			}
			else
				finalBlockSize = compsize;
		}

		// The final block always gets its own header, even when finalBlockSize is 0.
		finalBlockStart[1] = (byte) (finalBlockSize & 0xFF);
		finalBlockStart[2] = (byte) ((finalBlockSize >>> 8) & 0xFF);
		finalBlockStart[3] = (byte) ~finalBlockStart[1];
		finalBlockStart[4] = (byte) ~finalBlockStart[2];

		// 80 covers the 29 header bytes, the IHDR CRC, 12 bytes of PLTE framing, 12 of IDAT
		// framing, 2 zlib header bytes, 4 Adler bytes, the final 5-byte block header and the
		// 12-byte IEND; each full block adds 5.
		pngsize = paletteSize + compsize + 80 + blockCount * 5;
		boolean write_tRNS = false;
		// With exactly one alpha entry, tRNS is written only when that entry is not 255; otherwise
		// isAlpha alone decides.
		if((alphaEntries != null && alphaEntries.length > 0 && alphaEntries.length == 1) ? (alphaEntries[0] & 0xFF) != 255 : isAlpha) {
			pngsize += 12 + alphaEntries.length;
			write_tRNS = true;
		}

		data = new byte[pngsize];

		int i;
		for (i = 0; i < PNG_header.length; i++)
			data[i] = PNG_header[i];
		// Width and height fill the zeroed IHDR slots; a quarter turn swaps them.
		dataptr = 16;

		if((transform & 1) == 0) {
			writeInt(width);
			writeInt(height);
		} else {
			writeInt(height);
			writeInt(width);
		}

		// The CRC covers the IHDR type and its 13 data bytes, offsets 12 to 28.
		dataptr = 29;
		writeInt(calc_crc(data, 12, 17));

		writeInt(paletteSize);
		crcfrom = dataptr;
		writeInt(0x504c5445); // PLTE
		for (i = 0; i < paletteSize; i++)
			data[dataptr++] = pal[i];
		writeInt(calc_crc(data, crcfrom, dataptr - crcfrom));

		if(write_tRNS) {
			writeInt(alphaEntries.length);
			crcfrom = dataptr;
			writeInt(0x74524e53); // tRNS
			for (i = 0; i < alphaEntries.length; i++)
				data[dataptr++] = alphaEntries[i];
			writeInt(calc_crc(data, crcfrom, dataptr - crcfrom));
		}
				
		// IDAT length: filtered pixel bytes, 2 zlib header bytes, 4 Adler-32 bytes and 5 header
		// bytes for each of the blockCount + 1 stored blocks.
		writeInt(compsize + 6 + (blockCount + 1) * 5);
		crcfrom = dataptr;
		writeInt(0x49444154); // IDAT
		// Two-byte zlib stream header ahead of the deflate blocks.
		data[dataptr++] = 0x78;
		data[dataptr++] = (byte) 0xDA;

		// Unsplit data gets the final header now; otherwise currBlock = 1 makes the call at output
		// row 0 emit a full-block header.
		if(blockCount == 0) {
			data[dataptr++] = finalBlockStart[0];
			data[dataptr++] = finalBlockStart[1];
			data[dataptr++] = finalBlockStart[2];
			data[dataptr++] = finalBlockStart[3];
			data[dataptr++] = finalBlockStart[4];
		} else
			currBlock = 1;

		// The two Adler-32 sums are reduced mod 65521 after every byte so neither overflows; a
		// filter byte of 0 only advances adler2.
		int adlerstart = dataptr,
			adler1     = 1,
			adler2     = 0;

		if(doublePixel) {
			_srcPtr = 0;
			int heightSrc = height >> 1;
			int widthSrc = width >> 1;
			
			// Each source pixel is written twice across, then the finished row is repeated, so
			// every source line yields two output rows.
			switch(transform & 3) {
				case 0: { // No rotate
					for (int y = 0; y < heightSrc; y++) {
						// y << 1 is the output row index; numLinesPerBlock is even, so a block
						// boundary never falls between a row and its copy.
						if (currBlock > 0 && (y << 1) % numLinesPerBlock == 0)
							writeBlockStart();
						// Unmirrored rows read from the row start rightwards; mirrored rows start
						// at the row's last pixel and walk left.
						int _offset = (transform & 4) == 0 ? y * widthSrc : ((y + 1) * widthSrc) - 1;
						data[dataptr++] = 0;
						adler2 += adler1;
						adler1 %= 65521;
						adler2 %= 65521;
						for (int x = 0; x < widthSrc; x++) {

							data[dataptr++] = idata[_offset];
							adler1 += idata[_offset] & 0xFF;
							adler2 += adler1;
							adler1 %= 65521;
							adler2 %= 65521;
							
							data[dataptr++] = idata[_offset];
							adler1 += idata[_offset] & 0xFF;
							adler2 += adler1;
							adler1 %= 65521;
							adler2 %= 65521;
														
							if((transform & 4) == 0)
								_offset++;
							else
								_offset--;
						}
						data[dataptr++] = 0;
						adler2 += adler1;
						adler1 %= 65521;
						adler2 %= 65521;
						//Double the Line
						int z = dataptr - width - 1;
						// After the second filter byte, z points at the first pixel of the row
						// just finished, so the copy repeats it while keeping Adler-32 current.
						for (int x = 0; x < width; x++) {
							byte pixel = data[z++];
							data[dataptr++] = pixel;
							adler1 += pixel & 0xFF;
							adler2 += adler1;
							adler1 %= 65521;
							adler2 %= 65521;
						}
					}
					break;
				}
				case 1: { // Rotate right
					// Output row r = widthSrc - y reads source column r from the bottom row
					// upward; mirroring starts at the top row and walks down.
					for (int y = widthSrc; y > 0; y--) {
						if (currBlock > 0 && (widthSrc - y << 1) % numLinesPerBlock == 0)
							writeBlockStart();
						int _offset = (transform & 4) == 0 ? (heightSrc * widthSrc) - y : widthSrc - y;
						data[dataptr++] = 0;
						adler2 += adler1;
						adler1 %= 65521;
						adler2 %= 65521;
						for (int x = 0; x < heightSrc; x++) {

							data[dataptr++] = idata[_offset];
							adler1 += idata[_offset] & 0xFF;
							adler2 += adler1;
							adler1 %= 65521;
							adler2 %= 65521;
													
							data[dataptr++] = idata[_offset];
							adler1 += idata[_offset] & 0xFF;
							adler2 += adler1;
							adler1 %= 65521;
							adler2 %= 65521;
														
							if((transform & 4) == 0)
								_offset -= widthSrc;
							else
								_offset += widthSrc;
						}
						//double the Line
						data[dataptr++] = 0;
						adler2 += adler1;
						adler1 %= 65521;
						adler2 %= 65521;
						// Rotated output rows are height pixels long, so the copy spans height
						// bytes.
						int z = dataptr - height - 1;
						for (int x = 0; x < height; x++) {
							byte pixel = data[z++];
							data[dataptr++] = pixel;
							adler1 += pixel & 0xFF;
							adler2 += adler1;
							adler1 %= 65521;
							adler2 %= 65521;
						}						
					}
					break;
				}			
				case 2: { // Rotate 180
					// Rows come from the last source row upward, each read right to left;
					// mirroring reads them left to right.
					for (int y = heightSrc; y > 0; y--) {
						if (currBlock > 0 && (heightSrc - y << 1) % numLinesPerBlock == 0)
							writeBlockStart();
						int _offset = (transform & 4) == 0 ? (y * widthSrc) - 1 : ((y - 1) * widthSrc);
						data[dataptr++] = 0;
						adler2 += adler1;
						adler1 %= 65521;
						adler2 %= 65521;
						for (int x = 0; x < widthSrc; x++) {
							data[dataptr++] = idata[_offset];
							adler1 += idata[_offset] & 0xFF;
							adler2 += adler1;
							adler1 %= 65521;
							adler2 %= 65521;
														
							data[dataptr++] = idata[_offset];
							adler1 += idata[_offset] & 0xFF;
							adler2 += adler1;
							adler1 %= 65521;
							adler2 %= 65521;
														
							if((transform & 4) == 0)
								_offset--;
							else
								_offset++;
						}
						//double the line
						data[dataptr++] = 0;
						adler2 += adler1;
						adler1 %= 65521;
						adler2 %= 65521;
						int z = dataptr - width - 1;
						for (int x = 0; x < width; x++) {
							byte pixel = data[z++];
							data[dataptr++] = pixel;
							adler1 += pixel & 0xFF;
							adler2 += adler1;
							adler1 %= 65521;
							adler2 %= 65521;
						}						
					}
					break;
				}
				case 3: { // Rotate left
					// Output row r = widthSrc - y reads source column widthSrc - 1 - r from the
					// top down; mirroring starts in the bottom row and walks up.
					for (int y = widthSrc; y > 0; y--) {
						if (currBlock > 0 && (widthSrc - y << 1) % numLinesPerBlock == 0)
							writeBlockStart();
						int _offset = (transform & 4) == 0 ? y - 1 : (widthSrc * (heightSrc - 1)) + y - 1;
						data[dataptr++] = 0;
						adler2 += adler1;
						adler1 %= 65521;
						adler2 %= 65521;
						for (int x = 0; x < heightSrc; x++) {
							data[dataptr++] = idata[_offset];
							adler1 += idata[_offset] & 0xFF;
							adler2 += adler1;
							adler1 %= 65521;
							adler2 %= 65521;
														
							data[dataptr++] = idata[_offset];
							adler1 += idata[_offset] & 0xFF;
							adler2 += adler1;
							adler1 %= 65521;
							adler2 %= 65521;
														
							if((transform & 4) == 0)
								_offset += widthSrc;
							else
								_offset -= widthSrc;
						}
						data[dataptr++] = 0;
						adler2 += adler1;
						adler1 %= 65521;
						adler2 %= 65521;
						//Double the Line
						int z = dataptr - height - 1;
						for (int x = 0; x < height; x++) {
							byte pixel = data[z++];
							data[dataptr++] = pixel;
							adler1 += pixel & 0xFF;
							adler2 += adler1;
							adler1 %= 65521;
							adler2 %= 65521;
						}						
					}
					break;
				}
			}
		} else {
			_srcPtr = 0;
			switch(transform & 3) {
				case 0: { // No rotate
					// Same walks as the doubled branch, one byte per source pixel and no row copy.
					for (int y = 0; y < height; y++) {
						if (currBlock > 0 && y % numLinesPerBlock == 0)
							writeBlockStart();
						int _offset = (transform & 4) == 0 ? y * width : ((y + 1) * width) - 1;
						data[dataptr++] = 0;
						adler2 += adler1;
						adler1 %= 65521;
						adler2 %= 65521;
						for (int x = 0; x < width; x++) {

							data[dataptr++] = idata[_offset];
							adler1 += idata[_offset] & 0xFF;
							adler2 += adler1;
							adler1 %= 65521;
							adler2 %= 65521;
							
							if((transform & 4) == 0)
								_offset++;
							else
								_offset--;
						}
					}
					break;
				}
				case 1: { // Rotate right
					for (int y = width; y > 0; y--) {
						if (currBlock > 0 && (width - y) % numLinesPerBlock == 0)
							writeBlockStart();
						// Example, width 3, height 2, unmirrored: y = 3 gives offset 3, then 0, so
						// output row 0 is source column 0 read bottom to top.
						int _offset = (transform & 4) == 0 ? (height * width) - y : width - y;
						data[dataptr++] = 0;
						adler2 += adler1;
						adler1 %= 65521;
						adler2 %= 65521;
						for (int x = 0; x < height; x++) {

							data[dataptr++] = idata[_offset];
							adler1 += idata[_offset] & 0xFF;
							adler2 += adler1;
							adler1 %= 65521;
							adler2 %= 65521;
														
							if((transform & 4) == 0)
								_offset -= width;
							else
								_offset += width;
						}
					}
					break;
				}			
				case 2: { // Rotate 180
					for (int y = height; y > 0; y--) {
						if (currBlock > 0 && (height - y) % numLinesPerBlock == 0)
							writeBlockStart();
						int _offset = (transform & 4) == 0 ? (y * width) - 1 : ((y - 1) * width);
						data[dataptr++] = 0;
						adler2 += adler1;
						adler1 %= 65521;
						adler2 %= 65521;
						for (int x = 0; x < width; x++) {
							data[dataptr++] = idata[_offset];
							adler1 += idata[_offset] & 0xFF;
							adler2 += adler1;
							adler1 %= 65521;
							adler2 %= 65521;
														
							if((transform & 4) == 0)
								_offset--;
							else
								_offset++;
						}
					}
					break;
				}
				case 3: { // Rotate left
					for (int y = width; y > 0; y--) {
						if (currBlock > 0 && (width - y) % numLinesPerBlock == 0)
							writeBlockStart();
						// Example, width 3, height 2, unmirrored: y = 3 gives offset 2, then 5, so
						// output row 0 is source column 2 read top to bottom.
						int _offset = (transform & 4) == 0 ? y - 1 : (width * (height - 1)) + y - 1;
						data[dataptr++] = 0;
						adler2 += adler1;
						adler1 %= 65521;
						adler2 %= 65521;
						for (int x = 0; x < height; x++) {
							data[dataptr++] = idata[_offset];
							adler1 += idata[_offset] & 0xFF;
							adler2 += adler1;
							adler1 %= 65521;
							adler2 %= 65521;
														
							if((transform & 4) == 0)
								_offset += width;
							else
								_offset -= width;
						}
					}
					break;
				}
			}
		}
		
		// An exact multiple of the block size ends on a non-final block, so the empty final
		// stored block still has to follow.
		if(blockCount > 0 && finalBlockSize == 0)
			writeBlockStart();

		// Adler-32 goes out big-endian, the adler2 sum in the high half.
		writeInt((adler2 << 16) | adler1);
		
		// The IDAT CRC spans its type, the zlib header, every block header, the pixel data and the
		// Adler-32.
		writeInt(calc_crc(data, crcfrom, dataptr - crcfrom));

		for (i = 0; i < PNG_End.length; i++)
			data[dataptr++] = PNG_End[i];

		// Only dataptr bytes are passed on; clearing data afterwards lets the buffer be collected.
		Image image = Image.createImage(data, 0, dataptr);
		data = null;

		return image;
	}

	/**
	 * Full-size headers go out until currBlock passes blockCount, then the final one. In the 100
	 * by 400 example, row 0 gets the 32724 header and row 324 the 7676 final header.
	 */
	static void writeBlockStart() {
		if(currBlock <= blockCount) {
			data[dataptr++] = blockStart[0];
			data[dataptr++] = blockStart[1];
			data[dataptr++] = blockStart[2];
			data[dataptr++] = blockStart[3];
			data[dataptr++] = blockStart[4];
			currBlock++;
		} else {
			data[dataptr++] = finalBlockStart[0];
			data[dataptr++] = finalBlockStart[1];
			data[dataptr++] = finalBlockStart[2];
			data[dataptr++] = finalBlockStart[3];
			data[dataptr++] = finalBlockStart[4];			
		}
	}
	
	/**
	 * Writes the low 32 bits big-endian at dataptr, the byte order PNG lengths, types and CRCs
	 * use.
	 */
	static void writeInt(long value) {
		data[dataptr++] = (byte) ((value >>> 24) & 0xFF);
		data[dataptr++] = (byte) ((value >>> 16) & 0xFF);
		data[dataptr++] = (byte) ((value >>> 8) & 0xFF);
		data[dataptr++] = (byte) (value & 0xFF);
	}

	/**
	 * Table-driven CRC-32 over len bytes from off, starting from all ones and inverted at the end.
	 */
	static long calc_crc(byte[] buf, int off, int len) {
		int c = -1;
		while (--len >= 0)
			c  = crc_table[(c ^ buf[off++]) & 0xff] ^ (c >>> 8);

		c = ~c;
		// Masking gives the unsigned 32-bit value, so writeInt sees no sign extension.
		return ((long)c) & 0xffffffffL;
	}
}
