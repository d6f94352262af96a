import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class GameAnimation {

    /**
     * Generator liczb losowych
     */
    private static final Random random = new Random();
    /**
     * Ustawienia metody playAnimation()
     */
    /**
     * Animacja powtarza się po osiągnięciu ostatniej klatki
     */
    public static final int PLAY_ANIMATION_LOOP = 0;
    /**
     * Animacja wykonywana jednokrotnie
     */
    public static final int PLAY_ANIMATION_ONCE = 1;
    /**
     * Ustawienie dla obcinania rysowania sprite'a w metodzie paintAnimation()
     */
    /**
     * Sprite nie jest obcinany
     */
    public static final int CLIP_NONE = 0;
    /**
     * Sprite jest obcinany przez ramke jego wysokosci i szerokosci
     */
    public static final int CLIP_BOUNDING_BOX = 1;
    /**
     * Sprite jest obcinany przez jego poszczegolne klatki
     */
    public static final int CLIP_ALL = 2;
    /**
     * tablica obrazków używanych do wyświetlenia animacji
     */
    Image[] animationImage;
    /**
     * Per frame, per part: index into animationImage of the image drawn for that part.
     */
    public short[][] animationFrameFileNumber; 		// numer obrazka wykorzystywanego do wyswietlania elementu klatki
    public short[][] animationFramePositionX;		// informacja o przesunieciu klatek w poziomie, wyrazonym w pikselach
    public short[][] animationFramePositionY;		// informacja o przesunieciu klatek w pionie, wyrazonym w pikselach
    public short[] animationFrameLeft;				// zawiera informacje o maksymalnym obszarze zajetym prze klatke animacji, lewa strona
    public short[] animationFrameRight;				// zawiera informacje o maksymalnym obszarze zajetym prze klatke animacji, prawa strona
    public short[] animationFrameUp;				// zawiera informacje o maksymalnym obszarze zajetym prze klatke animacji
    public short[] animationFrameDown;				// zawiera informacje o maksymalnym obszarze zajetym prze klatke animacji
    /**
     * Per animation, per step: index into the frame arrays above.
     */
    public short[][] animationFrameNumber;
    public short[][] animationPositionX;
    public short[][] animationPositionY;
    /**
     * Rozmiary ekranu
     */
    public short screenWidth;
    public short screenHeight;

    
    /**
     * Images load first because setFramesBoundingBox reads their widths and heights.
     */
    GameAnimation(FootBag midlet, String animationFileNumber, String imagesFileNumber, int width, int height) {
        screenWidth = (short) width;
        screenHeight = (short) height;
        this.animationImage = loadImages(midlet, imagesFileNumber);
        this.loadAnimationFile(midlet, animationFileNumber);
        this.setFramesBoundingBox();
    }

    /**
     * Metoda wykorzystywana do ustalenia ramek ograniczających animację
     */
    private void setFramesBoundingBox() {
        // For each frame this keeps the extent of its parts: animationFrameLeft is the smallest x
        // and animationFrameRight the largest x + width. animationFrameUp holds the largest y +
        // height and animationFrameDown the smallest y.
        int frameCount = this.animationFrameFileNumber.length;
        this.animationFrameLeft = new short[frameCount];
        this.animationFrameRight = new short[frameCount];
        this.animationFrameUp = new short[frameCount];
        this.animationFrameDown = new short[frameCount];
        for (int i = 0; i < frameCount; i++) {
            int partCount = this.animationFrameFileNumber[i].length;
            // A frame with no parts keeps all four extents at 0.
            if (partCount > 0) {
                this.animationFrameLeft[i] = this.animationFramePositionX[i][0];
                this.animationFrameRight[i] = (short) (this.animationFramePositionX[i][0] + this.animationImage[this.animationFrameFileNumber[i][0]].getWidth());
                this.animationFrameUp[i] = (short) (this.animationFramePositionY[i][0] + this.animationImage[this.animationFrameFileNumber[i][0]].getHeight());
                this.animationFrameDown[i] = this.animationFramePositionY[i][0];
            }
            for (int j = 1; j < partCount; j++) {
                if (this.animationFramePositionX[i][j] < this.animationFrameLeft[i]) {
                    this.animationFrameLeft[i] = this.animationFramePositionX[i][j];
                }
                if (this.animationFramePositionX[i][j] + this.animationImage[this.animationFrameFileNumber[i][j]].getWidth() > this.animationFrameRight[i]) {
                    this.animationFrameRight[i] = (short) (this.animationFramePositionX[i][j] + this.animationImage[this.animationFrameFileNumber[i][j]].getWidth());
                }
                if (this.animationFramePositionY[i][j] + this.animationImage[this.animationFrameFileNumber[i][j]].getHeight() > this.animationFrameUp[i]) {
                    this.animationFrameUp[i] = (short) (this.animationFramePositionY[i][j] + this.animationImage[this.animationFrameFileNumber[i][j]].getHeight());
                }
                if (this.animationFramePositionY[i][j] < this.animationFrameDown[i]) {
                    this.animationFrameDown[i] = this.animationFramePositionY[i][j];
                }
            }
        }
    }

    /**
     * Metoda laduje informacje o animacjach sprite'ow do pamieci z pliku o podanej nazwie
     *
     * @param name nazwa pliku
     */
    private void loadAnimationFile(FootBag midlet, String name) {
        boolean frameXIsShort = false;
        boolean frameYIsShort = false;
        boolean positionXIsShort = false;
        boolean positionYIsShort = false;
        InputStream is = null;
        DataInputStream dis = null;
        try {
            is = midlet.getClass().getResourceAsStream(name);
            dis = new DataInputStream(is);
            // File layout: short frame count, short animation count, byte file type, then an
            // optional setup byte, the frame records and the animation records, in that order.
            short frameCount = dis.readShort(); // ilosc klatek animacji, po ich zlozeniu
            short animationCount = dis.readShort(); // ilosc animacj
            byte fileType = dis.readByte(); // typ wg którego jest zapisany plik
            // Only type 3 carries the setup byte. Bits 0 to 3 choose a 2-byte coordinate over a
            // 1-byte one for frame x, frame y, animation x and animation y.
            if (fileType == 3) {
                byte type3Setup = dis.readByte(); // zapisana kombinacja bitowa potrzebna do odczytania ilosci bajtow zapisanych do przechowania informacji o pozycji elemetnow w plikach klatek i animacji, ustawiamy:
                //	frameXIsShort (informacja czy klatki w animacji maja wspolrzedna x zapisana po 1 czy 2 bajty)
                //	frameYIsShort (informacja czy klatki w animacji maja wspolrzedna y zapisana po 1 czy 2 bajty)
                //	positionXIsShort (informacja czy animacje, serie wykorzystanych klatek, maja wspolrzedna x zapisana po 1 czy 2 bajty)
                //	positionYIsShort (informacja czy wszystkie elementy animacji maja wspolrzedna 'y' zapisana po 1 czy 2 bajty)
                frameXIsShort = ((type3Setup & (1)) == 1);
                frameYIsShort = (((type3Setup >> 1) & (1)) == 1);
                positionXIsShort = (((type3Setup >> 2) & (1)) == 1);
                positionYIsShort = (((type3Setup >> 3) & (1)) == 1);
            }
            this.animationFrameFileNumber = new short[frameCount][];
            this.animationFramePositionX = new short[frameCount][];
            this.animationFramePositionY = new short[frameCount][];
            this.animationFrameNumber = new short[animationCount][];
            this.animationPositionX = new short[animationCount][];
            this.animationPositionY = new short[animationCount][];
            // wczytujemy do tablic dane o poszczegolnych klatkach animacji
            for (int i = 0; i < frameCount; i++) {
                // Read as unsigned, so a frame holds from 0 to 255 parts.
                short partCount = (short) dis.readUnsignedByte(); // ilosc elementow skladowych klatki, ktore nalezy na siebie nalozyc, zeby otrzymac wyswietlana klatke
                this.animationFrameFileNumber[i] = new short[partCount];
                this.animationFramePositionX[i] = new short[partCount];
                this.animationFramePositionY[i] = new short[partCount];
                for (int j = 0; j < partCount; j++) {
                    this.animationFrameFileNumber[i][j] = (short) dis.readUnsignedByte();
                    // Type 1 stores signed bytes (-128..127), type 2 stores shorts, and type 3
                    // picks one or the other for each axis from the setup bits.
                    if (fileType == 1) {
                        this.animationFramePositionX[i][j] = dis.readByte();
                        this.animationFramePositionY[i][j] = dis.readByte();
                    } else if (fileType == 2) {
                        this.animationFramePositionX[i][j] = dis.readShort();
                        this.animationFramePositionY[i][j] = dis.readShort();
                    } else if (fileType == 3) {
                        this.animationFramePositionX[i][j] = (frameXIsShort ? dis.readShort() : dis.readByte());
                        this.animationFramePositionY[i][j] = (frameYIsShort ? dis.readShort() : dis.readByte());
                    } else if (fileType == 4) {
                        // Type 4 packs two 12-bit values into three bytes. The high nibble of
                        // byte0 is the top of x and the low nibble is the top of y.
                        byte byte0 = dis.readByte();
                        byte byte1 = dis.readByte();
                        byte byte2 = dis.readByte();
                        this.animationFramePositionX[i][j] = (short) ((byte0 >> 4 & 0xf) << 8 | (byte1 & 0xff));	// przesuniecie elementu klatki w poziomie
                        // Values above 2048 are mapped to negatives, e.g. 0xF10 = 3856 becomes
                        // -240. The value 2048 itself stays positive.
                        this.animationFramePositionX[i][j] = this.animationFramePositionX[i][j] > 2048 ? (short) (this.animationFramePositionX[i][j] - 4096) : this.animationFramePositionX[i][j];
                        this.animationFramePositionY[i][j] = (short) ((byte0 & 0xf) << 8 | (byte2 & 0xff));		// przesuniecie elementu klatki w pionie
                        this.animationFramePositionY[i][j] = this.animationFramePositionY[i][j] > 2048 ? (short) (this.animationFramePositionY[i][j] - 4096) : this.animationFramePositionY[i][j];
                    }
                }
            }
            // wczytujemy do tablic dane o poszczegolnych animacjach
            int length;
            for (int i = 0; i < animationCount; i++) {
                // Read as unsigned, so an animation holds from 0 to 255 steps.
                length = dis.readUnsignedByte();	// ilosc klatek w danej animacji
                this.animationFrameNumber[i] = new short[length];
                this.animationPositionX[i] = new short[length];
                this.animationPositionY[i] = new short[length];
                for (int j = 0; j < length; j++) {
                    // A short index into the frame arrays, so frames must be loaded before
                    // animations.
                    this.animationFrameNumber[i][j] = dis.readShort();
                    if (fileType == 1) {
                        this.animationPositionX[i][j] = dis.readByte();
                        this.animationPositionY[i][j] = dis.readByte();
                    } else if (fileType == 2) {
                        this.animationPositionX[i][j] = dis.readShort();
                        this.animationPositionY[i][j] = dis.readShort();
                    } else if (fileType == 3) {
                        this.animationPositionX[i][j] = (positionXIsShort ? dis.readShort() : dis.readByte());
                        this.animationPositionY[i][j] = (positionYIsShort ? dis.readShort() : dis.readByte());
                    } else if (fileType == 4) {
                        byte byte0 = dis.readByte();
                        byte byte1 = dis.readByte();
                        byte byte2 = dis.readByte();
                        // Same 12-bit packing as in the frame records.
                        this.animationPositionX[i][j] = (short) ((byte0 >> 4 & 0xf) << 8 | (byte1 & 0xff));	// przesuniecie calej klatki w poziomie
                        this.animationPositionX[i][j] = this.animationPositionX[i][j] > 2048 ? (short) (this.animationPositionX[i][j] - 4096) : this.animationPositionX[i][j];
                        this.animationPositionY[i][j] = (short) ((byte0 & 0xf) << 8 | (byte2 & 0xff));		// przesuniecie calej klatki w pionie
                        this.animationPositionY[i][j] = this.animationPositionY[i][j] > 2048 ? (short) (this.animationPositionY[i][j] - 4096) : this.animationPositionY[i][j];
                    }
                }
            }
            dis.close();
            dis = null;
            is = null;
        } catch (Exception e) {
            // The error is only printed. Arrays filled before the failure stay as they are.
            System.out.println("loadAnimationFile Exception: Błąd pliku o nazwie:  " + name);
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ed) {
                }
                is = null;
            }
            if (dis != null) {
                try {
                    dis.close();
                } catch (Exception ed) {
                }
                dis = null;
            }
        }
    }

    /**
     * metoda wywoływana w konstruktorze żeby załadować zasoby obrazowe do animacji
     * @param name nazwa pliku do przeczytania
     * @return tablica wczytanych obrazów, null w razie błędu
     */
    private Image[] loadImages(FootBag midlet, String name) {
        InputStream is = null;
        DataInputStream dis = null;
        Image[] images = null;
        try {
            is = midlet.getClass().getResourceAsStream(name);
            dis = new DataInputStream(is);
            // wczytujemy nagłówki pliku
            dis.readByte();
            dis.readByte();
            dis.readByte();
            int count = 0; // rozmiar danych obrazu w bajtach
            int imagesNumber = 0; // liczba obrazów
            int imageFlag; // zawiera informacje o sposób wczytywania i imagesa do grafy
            // Read as unsigned, so up to 255 images.
            imagesNumber = dis.readUnsignedByte(); // liczba obrazów
            images = new Image[imagesNumber]; // tworzy obiekt obrazów
            for (int imageCount = 0; imageCount < imagesNumber; imageCount++) {
                imageFlag = dis.readByte();		// ustawieniach obrazu
                // jesli flaga pierwszego bajtu nie ma ustawionego bitu nr 7 (7-bit od lewej) to znaczy, że jest to obrazek transformowany, czyli z pliku wczytujemy tylko nr obrazka z tablicy tablei z jaki i transformacja, do maksymalizacji efektywnosci
                if (((imageFlag >> 7) & 1) == 1) {
                    // Read as a signed short, so a zero or negative size leaves the slot null.
                    count = dis.readShort();
                    if (count > 0) {
                        byte[] imageData = new byte[count];
                        for (int k = 0; k < count; k++) {
                            imageData[k] = dis.readByte();
                        }
                        images[imageCount] = Image.createImage(imageData, 0, imageData.length);
                    } else {
                        images[imageCount] = null;
                    }
                    // Progress is reported only for images decoded from bytes, not for derived
                    // ones.
                    midlet.mainCanvas.tickProgressBar(imageCount, imagesNumber, 12);
                } else {
                    // A derived image copies an image already in the array. Its parent must come
                    // earlier in the file, or the slot is still null.
                    int parentIndex = dis.readUnsignedByte();
                    // Only the low three bits select the transformation. Code 0 leaves the slot
                    // null.
                    int transformation = (imageFlag & 7);
                    if (transformation == 1) {
                        transformation = Sprite.TRANS_ROT90;
                        images[imageCount] = Image.createImage(images[parentIndex], 0, 0, images[parentIndex].getWidth(), images[parentIndex].getHeight(), transformation);
                    } else if (transformation == 2) {
                        transformation = Sprite.TRANS_ROT180;
                        images[imageCount] = Image.createImage(images[parentIndex], 0, 0, images[parentIndex].getWidth(), images[parentIndex].getHeight(), transformation);
                    } else if (transformation == 3) {
                        transformation = Sprite.TRANS_ROT270;
                        images[imageCount] = Image.createImage(images[parentIndex], 0, 0, images[parentIndex].getWidth(), images[parentIndex].getHeight(), transformation);
                    } else if (transformation == 4) {
                        transformation = Sprite.TRANS_MIRROR;
                        images[imageCount] = Image.createImage(images[parentIndex], 0, 0, images[parentIndex].getWidth(), images[parentIndex].getHeight(), transformation);
                    } else if (transformation == 5) {
                        // Rotating and then mirroring takes two passes.
                        transformation = Sprite.TRANS_ROT90;
                        images[imageCount] = Image.createImage(images[parentIndex], 0, 0, images[parentIndex].getWidth(), images[parentIndex].getHeight(), transformation);
                        transformation = Sprite.TRANS_MIRROR;
                        images[imageCount] = Image.createImage(images[imageCount], 0, 0, images[imageCount].getWidth(), images[imageCount].getHeight(), transformation);
                    } else if (transformation == 6) {
                        transformation = Sprite.TRANS_ROT180;
                        images[imageCount] = Image.createImage(images[parentIndex], 0, 0, images[parentIndex].getWidth(), images[parentIndex].getHeight(), transformation);
                        transformation = Sprite.TRANS_MIRROR;
                        images[imageCount] = Image.createImage(images[imageCount], 0, 0, images[imageCount].getWidth(), images[imageCount].getHeight(), transformation);
                    } else if (transformation == 7) {
                        transformation = Sprite.TRANS_ROT270;
                        images[imageCount] = Image.createImage(images[parentIndex], 0, 0, images[parentIndex].getWidth(), images[parentIndex].getHeight(), transformation);
                        transformation = Sprite.TRANS_MIRROR;
                        images[imageCount] = Image.createImage(images[imageCount], 0, 0, images[imageCount].getWidth(), images[imageCount].getHeight(), transformation);
                    }
                }
            }
            dis.close();
            dis = null;
            is = null;
        } catch (Exception e) {
            System.out.println("loadImages Exception: Błąd pliku o nazwie:  " + name);
            // Any failure discards every image, not only the one that failed.
            images = null;
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ed) {
                }
                is = null;
            }
            if (dis != null) {
                try {
                    dis.close();
                } catch (Exception ed) {
                }
                dis = null;
            }
        }
        return images;
    }

// metoda pozwala na przeprowadzenie animacji o podanym indeksie i typie, zwraca zaktualizowany numer klatki dla danej animacji
    public byte playAnimation(int animationIndex, int frameIndex, int playType) {
        // Only too-large indices fall back to animation 0. A negative index is used as it is.
        if (animationIndex >= this.animationFrameNumber.length) {
            animationIndex = 0;
        }

        // Advances by one step. For example, with 4 steps and frameIndex 3, LOOP returns 0 and
        // ONCE stays at 3. Any other playType returns the increment unchecked.
        frameIndex = frameIndex + 1;

        if (playType == PLAY_ANIMATION_LOOP) {
            if (frameIndex >= this.animationFrameNumber[animationIndex].length) {
                frameIndex = frameIndex % this.animationFrameNumber[animationIndex].length;
            }
        } else if (playType == PLAY_ANIMATION_ONCE) {
            if (frameIndex >= this.animationFrameNumber[animationIndex].length) {
                frameIndex = this.animationFrameNumber[animationIndex].length - 1;
            }
        }
        // The cast to byte means step indices are meant to stay below 128.
        return (byte) frameIndex;
    }

    public byte moveAnimationX(int animationIndex) {
        if (animationIndex >= this.animationFrameNumber.length) {
            animationIndex = 0;
        }

        // Net movement from the first step to the last, truncated to a byte.
        int lastStep = this.animationPositionX[animationIndex].length - 1;
        return (byte) (this.animationPositionX[animationIndex][lastStep] - this.animationPositionX[animationIndex][0]);
    }

    public byte moveAnimationY(int animationIndex) {
        if (animationIndex >= this.animationFrameNumber.length) {
            animationIndex = 0;
        }

        int lastStep = this.animationPositionY[animationIndex].length - 1;
        return (byte) (this.animationPositionY[animationIndex][lastStep] - this.animationPositionY[animationIndex][0]);
    }

    public void paintAnimation(int animationIndex, int frameIndex, int positionX, int positionY, int clippingType, Graphics g) {
        if (animationIndex >= this.animationFrameNumber.length) {
            animationIndex = 0;
        }


        // An index past the end shows the last step. This matches the ONCE behaviour of
        // playAnimation.
        if (frameIndex >= this.animationFrameNumber[animationIndex].length) {
            frameIndex = this.animationFrameNumber[animationIndex].length - 1;
        }

        short frame = this.animationFrameNumber[animationIndex][frameIndex];
        short animPositionX = this.animationPositionX[animationIndex][frameIndex];
        short animPositionY = this.animationPositionY[animationIndex][frameIndex];

        // The whole frame is skipped when its extent misses the screen. The test passes when the
        // left edge is at or before screenWidth and the right edge is at or after 0, and likewise
        // vertically.
        if (clippingType == CLIP_BOUNDING_BOX || clippingType == CLIP_ALL) {
            // For example, with screenWidth 240, x 250 and left extent 0, the result is 10 > 0, so
            // nothing is drawn.
            if (positionX + animPositionX + (this.animationFrameLeft[frame] - screenWidth) <= 0 && positionX + animPositionX + this.animationFrameRight[frame] >= 0) {
                if (positionY + animPositionY + (this.animationFrameDown[frame] - screenHeight) <= 0 && positionY + animPositionY + this.animationFrameUp[frame] >= 0) {
                } else {
                    return;
                }
            } else {
                return;
            }
        }

        int partCount = this.animationFrameFileNumber[frame].length;

        for (int i = 0; i < partCount; i++) {
            short fileNumber = this.animationFrameFileNumber[frame][i];
            short framePosX = this.animationFramePositionX[frame][i];
            short framePosY = this.animationFramePositionY[frame][i];

            // CLIP_ALL also skips single parts that fall outside the screen, using each image's
            // own size.
            if (clippingType == CLIP_ALL) {
                if (positionX + framePosX + animPositionX + (0 - screenWidth) <= 0 && positionX + framePosX + animPositionX + this.animationImage[fileNumber].getWidth() >= 0) {
                    if (positionY + framePosY + animPositionY + (0 - screenHeight) <= 0 && positionY + framePosY + animPositionY + this.animationImage[fileNumber].getHeight() >= 0) {
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            }

            // Anchor 0 is treated by MIDP as TOP|LEFT.
            g.drawImage(this.animationImage[fileNumber], positionX + framePosX + animPositionX, positionY + framePosY + animPositionY, 0);

        }
    }

}
