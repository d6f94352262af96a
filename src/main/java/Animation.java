/*
 * Loads a sprite animation from two resources: a binary frame-data file and an image-atlas file.
 * Its images are built from palettized textures. Frames are lists of part images, each with its
 * own offset, and sequences are lists of frames, each with a further offset. The constructor must
 * load the images and the frame data before computeBounds runs, because the bounds read both the
 * offsets and the image sizes. paint then picks one frame of one sequence and draws its parts. It
 * can skip the frame or single parts that fall outside the area from 0 to originX and 0 to
 * originY.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class Animation 
{
    /**
     * Alignment mode for paint that tests only the whole frame's bounding box, then draws every
     * part of a frame that passes.
     */
    protected static final int BEGINNING = 1;
	
    /**
     * Alignment mode for paint that tests the frame box and then each part image on its own. Any
     * other alignment value draws with no test at all.
     */
    protected static final int CENTERED = 2;
	
    /**
     * Indexed by the image numbers stored in frameIndices; an entry is null if no image in the
     * file referred to that texture slot.
     */
    public Image[] images;
    
    /**
     * One row per frame, holding the image index of each part; offsetX and offsetY are parallel
     * rows with that part's position inside the frame.
     */
    public short frameIndices[][];
    
    public short offsetX[][];
    
    public short offsetY[][];

    /**
     * Bounding box per frame, relative to the frame origin. It is filled by computeBounds and
     * indexed by frame, the same index partIndices stores.
     */
    public short minX[];

    public short maxX[];

    public short maxY[];

    public short minY[];

    /**
     * One row per sequence, holding frame indices; sequenceOffsetX and sequenceOffsetY give the
     * extra shift applied to each of those frames.
     */
    public short partIndices[][];
    
    public short sequenceOffsetX[][];

    public short sequenceOffsetY[][];

    /**
     * Used by paint as the far edge of the visible area when it decides whether a frame or part is
     * drawn.
     */
    public short originX;

    public short originY;
    
    /**
     * The coordinates are narrowed to short, so values outside the short range wrap.
     */
    public Animation(FootBag M, String urlAniFile, String urlImgFile, int originX, int originY)
    {
    	this.originX=(short) originX;
    	this.originY=(short) originY;
    	// The image resource name is the animation image name with its last three characters
    	// swapped for "bgs", so "hero.png" becomes "hero.bgs". Palette group 0 is requested.
    	images=Animation.loadImages(M,urlImgFile.substring(0,urlImgFile.length()-3)+"bgs",0);
    	loadFrameData(M,urlAniFile);
    	computeBounds();
    }
    
    static {
        new Random();
    }

    /**
     * Computes, for every frame, the smallest box holding all its parts. Each part spans from its
     * offset to its offset plus its image width or height. Example: parts at x=-5 with width 10
     * and at x=3 with width 4 give minX=-5 and maxX=7.
     */
    private void computeBounds()
    {
        int partCnt;
        int frameCnt = frameIndices.length;

        minX = new short[frameCnt];
        maxX = new short[frameCnt];
        minY = new short[frameCnt];
        maxY = new short[frameCnt];
        for (int frameInd = 0 ; frameInd < frameCnt ; frameInd++)
        {
            // A frame with no parts keeps a 0,0,0,0 box, since new short arrays start at zero.
            if ((partCnt = frameIndices[frameInd].length) > 0)
            {
                minX[frameInd] = offsetX[frameInd][0];
                maxX[frameInd] = (short)(offsetX[frameInd][0] +
                                       images[frameIndices[frameInd][0]].
                                       getWidth());
                maxY[frameInd] = (short)(offsetY[frameInd][0] +
                                       images[frameIndices[frameInd][0]].
                                       getHeight());
                minY[frameInd] = offsetY[frameInd][0];
            }
            // Starts from part 1 because part 0 already seeded the box above.
            for (int partInd = 1 ; partInd < partCnt ; partInd++)
            {
                if (offsetX[frameInd][partInd] < minX[frameInd])
                {
                    minX[frameInd] = offsetX[frameInd][partInd];
                }
                if ((offsetX[frameInd][partInd] +
                     images[frameIndices[frameInd][partInd]].getWidth()) >
                     maxX[frameInd])
                {
                    maxX[frameInd] = (short)(offsetX[frameInd][partInd] +
                                           images[frameIndices[frameInd]
                                                  [partInd]].getWidth());
                }
                if ((offsetY[frameInd][partInd] +
                     images[frameIndices[frameInd][partInd]].getHeight()) >
                     maxY[frameInd])
                {
                    maxY[frameInd] = (short)(offsetY[frameInd][partInd] +
                                           images[frameIndices[frameInd][partInd]].
                                           getHeight());
                }
                if (offsetY[frameInd][partInd] < minY[frameInd])
            {
                    minY[frameInd] = offsetY[frameInd][partInd];
                }
            }
        }
    }

    /**
     * Reads a big-endian stream: frame count, sequence count, and a coordinate format byte. Then
     * come the frames, each a part count followed by image index and x/y offsets per part. Then
     * come the sequences, each a frame count followed by frame index and x/y shift per entry.
     */
    private void loadFrameData(FootBag M, String urlAniFile) {
        DataInputStream input = null;
        InputStream  is = null;
        byte coordByteNo = 1;
        boolean frameXShort = false, frameYShort = false, seqXShort = false, seqYShort = false;
        short frameCnt;
        short seqCnt;
        short frameFragmentCnt;
        short partCnt;
        byte byte_char;

        try {
            is = M.getClass().getResourceAsStream(urlAniFile);
            input = new DataInputStream(is);

            frameCnt = input.readShort();
            seqCnt = input.readShort();
            // Format 1 stores signed bytes, 2 stores shorts, 3 picks byte or short per axis from a
            // flag byte, and 4 packs two 12-bit values into three bytes. Any other value leaves
            // all offsets at 0.
            coordByteNo = input.readByte();
            if(coordByteNo == 3) {
	      // each bit selects short (set) or byte (clear) coordinates
	      byte_char =  input.readByte();
	      if((byte_char & 0x01) == 1) frameXShort = true;
	      if(((byte_char>>1) & 0x01) == 1) frameYShort = true;
	      if(((byte_char>>2) & 0x01) == 1) seqXShort = true;
	      if(((byte_char>>3) & 0x01) == 1) seqYShort = true;
            }
            frameIndices = new short[frameCnt][];
            offsetX = new short[frameCnt][];
            offsetY = new short[frameCnt][];
            partIndices = new short[seqCnt][];
            sequenceOffsetX = new short[seqCnt][];
            sequenceOffsetY = new short[seqCnt][];
            for (int frameInd = 0; frameInd < frameCnt; frameInd++) {
                // Counts and image indices are unsigned bytes, so a frame holds at most 255 parts
                // and can address images 0 to 255.
                frameFragmentCnt = (short)input.readUnsignedByte(); 
                frameIndices[frameInd] = new short[frameFragmentCnt];
                offsetX[frameInd] = new short[frameFragmentCnt];
                offsetY[frameInd] = new short[frameFragmentCnt];
                for (int partInCnt = 0; partInCnt < frameFragmentCnt; partInCnt++) {
                    frameIndices[frameInd][partInCnt] = (short)input.readUnsignedByte();
                    if(coordByteNo == 1) {
                        offsetX[frameInd][partInCnt] = input.readByte();
                        offsetY[frameInd][partInCnt] = input.readByte();
                    } else if(coordByteNo == 2) {
                        offsetX[frameInd][partInCnt] = input.readShort();
                        offsetY[frameInd][partInCnt] = input.readShort();
                    } else if(coordByteNo == 3) {
	                   offsetX[frameInd][partInCnt] = frameXShort ? input.readShort() : input.readByte();
                           offsetY[frameInd][partInCnt] = frameYShort ? input.readShort() : input.readByte();
                    } else if(coordByteNo == 4) {
                           // two signed 12-bit coordinates packed into three bytes
                           byte low_x_byte;
                           byte low_y_byte;
                           // The first byte's high nibble holds the upper 4 bits of x and its low
                           // nibble the upper 4 bits of y. The next two bytes hold the low 8 bits
                           // of x and of y.
                           byte_char = input.readByte();
                           low_x_byte = input.readByte();
                           low_y_byte = input.readByte();
                           offsetX[frameInd][partInCnt] = (short)(((byte_char>>4)&0x0F)<<8 | (low_x_byte & 0xFF));
                           // Values above 2048 are taken as negative by subtracting 4096. A high
                           // nibble of 0xF with a low byte of 0 gives 3840, which becomes -256,
                           // while a high nibble of 1 with a low byte of 0x10 gives 272 unchanged.
                           offsetX[frameInd][partInCnt] = offsetX[frameInd][partInCnt] > 2048 ? (short)(offsetX[frameInd][partInCnt]-4096) : offsetX[frameInd][partInCnt];
                           offsetY[frameInd][partInCnt] = (short)((byte_char&0x0F)<<8 | (low_y_byte & 0xFF));
                           offsetY[frameInd][partInCnt] = offsetY[frameInd][partInCnt] > 2048 ? (short)(offsetY[frameInd][partInCnt]-4096) : offsetY[frameInd][partInCnt];
                    }
                }
            }
            // Frame indices in sequences are read as full shorts, unlike the byte-sized image
            // indices in frames.
            for (int partOutCnt = 0; partOutCnt < seqCnt; partOutCnt++) {
                partCnt = (short)input.readUnsignedByte(); 
                partIndices[partOutCnt] = new short[partCnt];
                sequenceOffsetX[partOutCnt] = new short[partCnt];
                sequenceOffsetY[partOutCnt] = new short[partCnt];
                for (int partInCnt = 0; partInCnt < partCnt; partInCnt++) {
                    partIndices[partOutCnt][partInCnt] = input.readShort();
                    if(coordByteNo == 1) {
                        sequenceOffsetX[partOutCnt][partInCnt] = input.readByte();
                        sequenceOffsetY[partOutCnt][partInCnt] = input.readByte();
                    } else if(coordByteNo == 2) {
                        sequenceOffsetX[partOutCnt][partInCnt] = input.readShort();
                        sequenceOffsetY[partOutCnt][partInCnt] = input.readShort();
                    } else if(coordByteNo == 3) {
                        sequenceOffsetX[partOutCnt][partInCnt] = seqXShort ? input.readShort() : input.readByte();
                        sequenceOffsetY[partOutCnt][partInCnt] = seqYShort ? input.readShort() : input.readByte();
                    } else if(coordByteNo == 4) {
                           byte low_x_byte;
                           byte low_y_byte;
                           byte_char = input.readByte();
                           low_x_byte = input.readByte();
                           low_y_byte = input.readByte();
                           sequenceOffsetX[partOutCnt][partInCnt] = (short)(((byte_char>>4)&0x0F)<<8 | (low_x_byte & 0xFF));
                           sequenceOffsetX[partOutCnt][partInCnt] = sequenceOffsetX[partOutCnt][partInCnt] > 2048 ? (short)(sequenceOffsetX[partOutCnt][partInCnt]-4096) : sequenceOffsetX[partOutCnt][partInCnt];
                           sequenceOffsetY[partOutCnt][partInCnt] = (short)((byte_char&0x0F)<<8 | (low_y_byte & 0xFF));
                           sequenceOffsetY[partOutCnt][partInCnt] = sequenceOffsetY[partOutCnt][partInCnt] > 2048 ? (short)(sequenceOffsetY[partOutCnt][partInCnt]-4096) : sequenceOffsetY[partOutCnt][partInCnt];
                    }
                }
            }
            input.close();
            input = null;
        } catch (Exception ex) {
            // Any read failure is only printed. Arrays assigned before the failure keep whatever
            // was read, and the constructor still goes on to computeBounds.
            System.out.println("loadAnimationFile Exception: " +
                               "B\u0142\u0105d pliku o nazwie:  ".concat(urlAniFile));
            try {
                if(is != null)
                   is.close();
            }
            catch(Exception trash){}
            try {
                if(input != null)
                   input.close();
            }
            catch(Exception trash){}
        }
    }

    /**
     * Parses the atlas file: a 4-byte header, palettes with alpha levels, a per-image table of
     * flags, palette and texture index, then the texture sizes and raw texture data. Each image is
     * built from its texture and palette. Any exception makes the method return null.
     */
    private static Image[] loadImages(MIDlet midlet, String name, int paletteGroup) {
    Image[] images;
    byte atlasFlags[];
    byte atlasDepth[];
    short atlasWidth[];
    short atlasHeight[];
    short atlasPaletteIndex[];
    short imagePaletteIndex[];
    short imageAtlasIndex[];
    boolean decodeAlpha = true;
    boolean usePalettesFromAlphaLevelsSequence = false;
    InputStream  is = null;
    DataInputStream dataInputStream = null;
    
        try{
               is = midlet.getClass().getResourceAsStream(name);        
               dataInputStream = new DataInputStream(is);
            
			// The four header bytes are read and discarded without a check.
			dataInputStream.readByte();
			dataInputStream.readByte();
			dataInputStream.readByte();
			dataInputStream.readByte();

	    short totalImages;
	    short paletteRefCount;
	    int paletteRefIndex;
	    byte[][][] palettes;
            byte[][] alphaByteValues;
	    int colorsCount;
	    int alphaCount;
	
	        // The file must hold more palette groups than the requested index, otherwise an
	        // exception is thrown and the method returns null.
	        if(dataInputStream.readUnsignedByte() <= paletteGroup) throw new Exception("Plik nie zawiera podanego w parametrze zestawu palet");
	    	paletteRefCount = (short)dataInputStream.readUnsignedByte();
	    
	    	atlasPaletteIndex = new short[paletteRefCount];
	    	paletteRefIndex = 0;
	    
	        // The largest palette reference is tracked so that the palette arrays can be sized to
	        // max+1. For references 0, 3 and 1 that gives 4 slots.
	        for(int i = 0; i < paletteRefCount; i++){
	                atlasPaletteIndex[i] = (short)dataInputStream.readUnsignedByte();
	                if(atlasPaletteIndex[i] > paletteRefIndex)
	                    paletteRefIndex = atlasPaletteIndex[i];
	        }	        
	        paletteRefIndex++;
                palettes = new byte[paletteRefIndex][][];
                alphaByteValues = new byte[paletteRefIndex][];
                // Count of palettes actually stored in the file, which may be fewer than the slots
                // allocated above.
                short realPaletteNr = (short)dataInputStream.readUnsignedByte();
                for(int i = 0; i < realPaletteNr; i++){
                    for(int l = 0; l < palettes.length; l++){
                        if(atlasPaletteIndex[i] == l)
                        {
                                // Color and alpha counts are stored minus one, so a stored 0 means
                                // one entry and 255 means 256.
                                colorsCount = dataInputStream.readUnsignedByte()+1;
                                palettes[l] = new byte[colorsCount][3];
                                for(int k = 0; k < colorsCount; k++){
                                    palettes[l][k][0] = dataInputStream.readByte(); 
                                    palettes[l][k][1] = dataInputStream.readByte(); 
                                    palettes[l][k][2] = dataInputStream.readByte(); 
                                }                                
                                alphaCount = dataInputStream.readUnsignedByte()+1;
                                alphaByteValues[l] = new byte[alphaCount];
                                for(int k = 0; k < alphaCount; k++)
                                    alphaByteValues[l][k] = dataInputStream.readByte(); 
                                break;
                        }
                    }
                }

                // Each image entry is three bytes: flags, palette reference and texture index, the
                // last two unsigned.
                totalImages = (short)dataInputStream.readUnsignedByte();
		atlasFlags = new byte[totalImages];
                imagePaletteIndex = new short[totalImages];
                imageAtlasIndex = new short[totalImages];

                for(int i = 0; i < totalImages; i++){
                    atlasFlags[i] = dataInputStream.readByte();
                    imagePaletteIndex[i] = (short)dataInputStream.readUnsignedByte();
                    imageAtlasIndex[i] = (short)dataInputStream.readUnsignedByte();
                }

                short numTextures = (short)dataInputStream.readUnsignedByte(); 
                
                atlasWidth = new short[numTextures];
                atlasHeight = new short[numTextures];
                atlasDepth = new byte[numTextures];

                for(int i = 0; i < numTextures; i++){
                    atlasWidth[i] = (short)dataInputStream.readUnsignedShort();
                    atlasHeight[i] = (short)dataInputStream.readUnsignedShort();
                    atlasDepth[i] = dataInputStream.readByte();
                    // Depth is stored minus one, so a stored 0 means 1 byte per pixel.
                    atlasDepth[i]++;
                }
                images =  new Image[totalImages];

                int bufSize;
                byte[] bytes = null;

                for(int o = 0; o < numTextures; o++){
                    // Texture data size in bytes, e.g. 64 by 32 pixels at depth 1 gives 2048
                    // bytes. This must match the stored data exactly or every later texture is
                    // read from the wrong place.
                    bufSize = atlasWidth[o] * atlasHeight[o] * atlasDepth[o];

                    // texture data is read only if some image uses it, otherwise skipped
                    boolean readData = false;
                    for (int i = 0; i < totalImages; i++)
                       if(imageAtlasIndex[i] == o){
                         if(!readData){
                           bytes = new byte[ bufSize];
                           dataInputStream.readFully( bytes );
                           readData = true;
                         }
			 // The palette is chosen through two lookups, image to palette reference to palette
			 // slot, and flattened into RGB triples so that color l sits at l*3, l*3+1 and l*3+2.
			 byte[][] transTable =  palettes[atlasPaletteIndex[imagePaletteIndex[i]]];
			 byte[] palette = new byte[transTable.length * 3];
			 for(int l = 0; l < transTable.length; l++){
			  palette[l*3] = transTable[ l ][0]; 
			  palette[l*3+1] = transTable[ l ][1]; 
			  palette[l*3+2] = transTable[ l ][2];
			 }

                         // Several images may share one texture; they all get the same bytes
                         // array, read only once.
                         images[i]= Png.createImagePNG(atlasWidth[o], atlasHeight[o], (byte) 0, atlasFlags[i], bytes,
                                                              palette, alphaByteValues[atlasPaletteIndex[imagePaletteIndex[i]]],
                                                              decodeAlpha, usePalettesFromAlphaLevelsSequence);
                       }
                    
                    // Unused textures are skipped so that the stream stays aligned with the next
                    // texture.
                    if(!readData)
                        dataInputStream.skipBytes( bufSize );
                }
            dataInputStream.close();
            dataInputStream = null;
        } catch(Exception e){ 
                // Any partly built image array is dropped, so callers see either a full result or
                // null.
                images = null;
                try {
                    if(is != null)
                       is.close();
                }
                catch(Exception trash){}
                 try {                
                    if(dataInputStream != null)
                       dataInputStream.close();
                } catch(Exception trash){}           
        }
        return images;
    }


    /**
     * Draws frame frameInd of sequence partInd with its origin at x, y on g. Every part image is
     * drawn with anchor 0, at the position sum of x, the sequence shift and the part offset.
     */
    public final void paint(int partInd, int frameInd,
                            int x, int y,
                            int alignment, Graphics g){

        // A sequence index past the end falls back to sequence 0, and a frame index past the end
        // of the sequence clamps to its last frame, so a caller can keep counting frames and the
        // animation holds on the final one.
        if (partInd >= partIndices.length) {
            partInd = 0;
        }
        if (frameInd >= partIndices[partInd].length) {
            frameInd = partIndices[partInd].length - 1;
        }
        // This is a frame number, so it indexes both the frame arrays and the min/max bounds.
        int frameIndex = partIndices[partInd][frameInd];
        int _x = sequenceOffsetX[partInd][frameInd];
        int _y = sequenceOffsetY[partInd][frameInd];
        // For BEGINNING and CENTERED the frame is skipped unless its box, shifted to x+_x and
        // y+_y, overlaps 0 to originX and 0 to originY. Example: x+_x=-50, minX=0 and maxX=40
        // gives a right edge of -10, so the frame is not drawn.
        if ((alignment != BEGINNING) && (alignment != CENTERED) ||
            (((x + _x + minX[frameIndex] - originX) <= 0) &&
             ((x + _x + maxX[frameIndex]) >= 0) &&
             ((y + _y + minY[frameIndex] - originY) <= 0) &&
             ((y + _y + maxY[frameIndex]) >= 0)))
        {
            int offsLen = frameIndices[frameIndex].length;
            for (int partInd2 = 0; partInd2 < offsLen; partInd2++)
            {
                int imgInd = frameIndices[frameIndex][partInd2];
                final int imgOffsetX = offsetX[frameIndex][partInd2];
                final int imgOffsetY = offsetY[frameIndex][partInd2];
                // In CENTERED mode each part is tested the same way using its own image size, so
                // parts fully outside that area are skipped even when the frame as a whole passed.
                if ((alignment != CENTERED) ||
                    (((x + imgOffsetX + _x + (0 - originX)) <= 0) &&
                     ((x + imgOffsetX + _x + images[imgInd].getWidth()) >= 0) &&
                     ((y + imgOffsetY + _y + (0 - originY)) <= 0) &&
                     ((y + imgOffsetY + _y + images[imgInd].getHeight()) >= 0)))
                {
                    g.drawImage(images[imgInd],
                                x + imgOffsetX + _x,
                                y + imgOffsetY + _y, 0);
                }
            }
        }
    }
}
