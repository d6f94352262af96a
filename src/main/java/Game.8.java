public class Game {
	
	public CTrick[] pTrickList;			//Liste der Tricks

	public byte 	pFirstTrickTable[];			//Trickauswahl 1
	public byte 	pSecondTrickTable[];		//Trickauswahl 2
	public byte 	pTrickTable3[];			//Trickauswahl 3
	public byte 	pTrickTable4[];			//Trickauswahl 4
	
	public byte 	pBig3Tricks[];				//Big3 Tricks
	/**
	 * Holds up to six index rows copied from _combin, packed from the front, so it needs room for
	 * 18 entries.
	 */
	public int 	pBig3Combination[];
	/**
	 * Six orderings of the indices 0..2, three entries per row, so row k starts at k*3. For
	 * example, row 3 is {1, 2, 0}.
	 */
	public int		_combin[] =  new int[] {0, 1, 2, 
							      0, 2, 1, 
							      1, 0, 2, 
							      1, 2, 0, 
							      2, 0, 1, 
							      2, 1, 0 };
	public byte		bBig3CombinationCount=0;
	public byte		bBig3ActualCombination=0;
	/**
	 * Counts marked base tricks. testBig3 draws new tricks only while this is not 3.
	 */
	public byte		bBig3Selected=0;
	public long lActualFrameTime=0l;
	public boolean isBig3SortOk = false;
	
	
	
	
	
	// Zieht zufaellig einen verfuegbaren Trick aus der Tabelle _cType, der weder _cID1 noch _cID2 ist; -1 wenn keiner gefunden wurde
	public int getBig3Trick(int _cType, int _cID1, int _cID2)  {
		// Stays -1 if _cType is not 0..3, if the time limit runs out, or if any exception is
		// thrown inside the switch.
		int _ret = -1;
		int 	_cStartID=0;
		int 	_cEndID=0;
		int 	_cRnd=0;
		int 	_cID=0;
		boolean _rAvail=false;
		long 	_rTicks=0;
		
		
		try {	
			
			switch (_cType) {
				case 0: // Pfälzer
					_cStartID=0;
					_cEndID=pFirstTrickTable.length-1;
					
					while (_rAvail==false) { 
						_cRnd = MainCanvas.getRandom(_cStartID,_cEndID);
						_cID = pFirstTrickTable[_cRnd];
						 // A candidate must be available, have iTrickID of at least 2, and differ
						 // from both excluded IDs. Passing -1 excludes nothing, because table
						 // entries index pTrickList and so are never negative.
						 if ((pTrickList[_cID].miTrick.isAvail) && (pTrickList[_cID].iTrickID>=2) && (_cID1 != _cID) && (_cID2 != _cID)) {
								_rAvail=true;
								_ret = _cID;
								
							}
						
						// Each draw adds one frame time. With 50 per frame, the loop gives up
						// after the 61st draw, since 61 * 50 = 3050 > 3000.
						_rTicks+=lActualFrameTime; // Zeitsperre, falls nur wenige Elemente vorhanden sind und keines ziehbar ist
							if (_rTicks>3000) {
								_rAvail=true;
								
							}	
					}
					break;
					
				case 1: // Fouette
					_cStartID=0;
					_cEndID=pSecondTrickTable.length-1;
					
					while (_rAvail==false) { 
						_cRnd = MainCanvas.getRandom(_cStartID,_cEndID);
						_cID = pSecondTrickTable[_cRnd];
						 if ((pTrickList[_cID].miTrick.isAvail) && (pTrickList[_cID].iTrickID>=2) && (_cID1 != _cID) && (_cID2 != _cID)) {
								_rAvail=true;
								_ret = _cID;
								
							}
						
						_rTicks+=lActualFrameTime; // Zeitsperre, falls nur wenige Elemente vorhanden sind und keines ziehbar ist
							if (_rTicks>3000) {
								_rAvail=true;
								
							}	
					}
					break;
					
				case 2: // aTable3 Landung/Schraube
					_cStartID=0;
					_cEndID=pTrickTable3.length-1;
					
					while (_rAvail==false) { 
						_cRnd = MainCanvas.getRandom(_cStartID,_cEndID);
						_cID = pTrickTable3[_cRnd];
						 if ((pTrickList[_cID].miTrick.isAvail) && (pTrickList[_cID].iTrickID>=2) && (_cID1 != _cID) && (_cID2 != _cID)) {
								_rAvail=true;
								_ret = _cID;
								
							}
						
						_rTicks+=lActualFrameTime; // Zeitsperre, falls nur wenige Elemente vorhanden sind und keines ziehbar ist
							if (_rTicks>3000) {
								_rAvail=true;
								
							}	
					}
				break;
				
				case 3: // aTable4 90 Grad
					_cStartID=0;
					_cEndID=pTrickTable4.length-1;
					
					while (_rAvail==false) { 
						_cRnd = MainCanvas.getRandom(_cStartID,_cEndID);
						_cID = pTrickTable4[_cRnd];
						 if ((pTrickList[_cID].miTrick.isAvail) && (pTrickList[_cID].iTrickID>=2) && (_cID1 != _cID) && (_cID2 != _cID)) {
								_rAvail=true;
								_ret = _cID;
								
							}
						
						_rTicks+=lActualFrameTime; // Zeitsperre, falls nur wenige Elemente vorhanden sind und keines ziehbar ist
							if (_rTicks>3000) {
								_rAvail=true;
								
							}	
					}
				break;
				
				
			}
			
			
			
			
				
		} catch (Exception e) {
		}
		
		
		
		
		
		return _ret;
		
	}
	
	
	// Prueft, ob _cID2 zur Tabelle von _cID1 und _cID3 zur Tabelle von _cID2 passt
	public boolean testBig3Combination (int _cID1, int _cID2, int _cID3) {
		boolean _ret=false;
		int 	_cType=0;
		boolean _cTest1=false;
		
		
		// The first trick's iTrickListID picks the table that the second trick must appear in. A
		// value outside 0..3 leaves the result false.
		_cType = pTrickList[_cID1].iTrickListID;
		
	
			try {
			
				switch (_cType) {
				case 0: // Pfälzer testen
				for (int _cTrick=0; _cTrick<pFirstTrickTable.length; _cTrick++){
					if (pFirstTrickTable[_cTrick] == _cID2) {
					_cTest1=true;
						break;
					}
					else
						// Test auf entgegengesetzte Drehrichtung (ID +/- 28)
						if ((_cID2>28) && ((pFirstTrickTable[_cTrick] == (_cID2-28)))) {
							// IDs above 28 are also matched in their mirrored form 28 lower, and
							// IDs of 28 or less in their form 28 higher. For example, 30 matches
							// table entry 2, and 5 matches 33. Rewriting _cID2 makes the lookup at
							// line 252 use the form that was found in the table.
							_cID2=_cID2-28;
							_cTest1=true;
							break;
						}
						else if ((_cID2<=28) && (pFirstTrickTable[_cTrick] == (_cID2+28))) {
								_cID2=_cID2+28;
								_cTest1=true;
							break;
						}
					}		
				break;	
				
				case 1: // Fouette testen
				for (int _cTrick=0; _cTrick<pSecondTrickTable.length; _cTrick++){
					if (pSecondTrickTable[_cTrick] == _cID2) {
					_cTest1=true;
						break;
					}
					else
						// Test auf entgegengesetzte Drehrichtung (ID +/- 28)
						if ((_cID2>28) && ((pSecondTrickTable[_cTrick] == (_cID2-28)))) {
							_cID2=_cID2-28;
							_cTest1=true;
							break;
						}
						else if ((_cID2<=28) && (pSecondTrickTable[_cTrick] == (_cID2+28))) {
								_cID2=_cID2+28;
								_cTest1=true;
							break;
						}
					}		
				break;		
					
					
				case 2: // Table3 Landung testen
					for (int _cTrick=0; _cTrick<pTrickTable3.length; _cTrick++){
						if (pTrickTable3[_cTrick] == _cID2) {
						_cTest1=true;
							break;
						}
						else
							// Test auf entgegengesetzte Drehrichtung (ID +/- 28)
							if ((_cID2>28) && ((pTrickTable3[_cTrick] == (_cID2-28)))) {
								_cID2=_cID2-28;
								_cTest1=true;
								break;
							}
							else if ((_cID2<=28) && (pTrickTable3[_cTrick] == (_cID2+28))) {
									_cID2=_cID2+28;
									_cTest1=true;
								break;
							}
						}		
				break;		
				
				
				case 3: // Table4 90 Grad testen
					
					for (int _cTrick=0; _cTrick<pTrickTable4.length; _cTrick++){
						if (pTrickTable4[_cTrick] == _cID2) {
						_cTest1=true;
							break;
						}
						else
							// Test auf entgegengesetzte Drehrichtung (ID +/- 28)
							if ((_cID2>28) && ((pTrickTable4[_cTrick] == (_cID2-28)))) {
								_cID2=_cID2-28;
								_cTest1=true;
								break;
							}
							else if ((_cID2<=28) && (pTrickTable4[_cTrick] == (_cID2+28))) {
									_cID2=_cID2+28;
									_cTest1=true;
								break;
							}
						}		
				break;		
					
				}
				
				
				// Kombi1 in Ordnung?
				if (_cTest1) { // wenn zweiter element ok ist kommt der dritte dran	
					
					// The third trick is checked against the table named by the second trick's
					// list ID.
					_cType = pTrickList[_cID2].iTrickListID;
					
					switch (_cType) {
					case 0: // Pfälzer testen
						for (int _cTrick=0; _cTrick<pFirstTrickTable.length; _cTrick++){
							if (pFirstTrickTable[_cTrick] == _cID3) {
							_ret=true;
								break;
							}
							else 
								// Test auf entgegengesetzte Drehrichtung (ID +/- 28)
								if ((_cID2>28) && ((pFirstTrickTable[_cTrick] == (_cID3-28)))) {
									_cID3 = _cID3-28;
									_ret = true;
									break;
								}
								else if ((_cID2<=28) && (pFirstTrickTable[_cTrick] == (_cID3+28))) {
										_cID3 = _cID3+28;
										_cTest1=true;
									break;
								}
							}		
					break;	
					
					case 1: // Fouette
						for (int _cTrick=0; _cTrick<pSecondTrickTable.length; _cTrick++){
							if (pSecondTrickTable[_cTrick] == _cID3) {
							_ret=true;
								break;
							}
							else
								// Test auf entgegengesetzte Drehrichtung (ID +/- 28)
								if ((_cID2>28) && ((pSecondTrickTable[_cTrick] == (_cID3-28)))) {
									_cID3=_cID3-28;
									_ret=true;
									break;
								}
								else if ((_cID2<=28) && (pSecondTrickTable[_cTrick] == (_cID3+28))) {
										_cID3=_cID3+28;
										_cTest1=true;
									break;
								}
							}		
					break;	
						
					case 2: // Table3 Landung Kombi testen
						for (int _cTrick=0; _cTrick<pTrickTable3.length; _cTrick++){
							if (pTrickTable3[_cTrick] == _cID3) {
							_ret=true;
								break;
							}
							else
								// Test auf entgegengesetzte Drehrichtung (ID +/- 28)
								if ((_cID2>28) && ((pTrickTable3[_cTrick] == (_cID3-28)))) {
									_cID3=_cID3-28;
									_ret=true;
									break;
								}
								else if ((_cID2<=28) && (pTrickTable3[_cTrick] == (_cID3+28))) {
										_cID3=_cID3+28;
										_cTest1=true;
									break;
								}
							}		
					break;		
					
					
					case 3: // Table4 90 Grad Kombi testen
						for (int _cTrick=0; _cTrick<pTrickTable4.length; _cTrick++){
							if (pTrickTable4[_cTrick] == _cID3) {
							_ret=true;
								break;
							}
							else
								// Test auf entgegengesetzte Drehrichtung (ID +/- 28)
								if ((_cID2>28) && ((pTrickTable4[_cTrick] == (_cID3-28)))) {
									_cID3=_cID3-28;
									_ret=true;
									break;
								}
								else if ((_cID2<=28) && (pTrickTable4[_cTrick] == (_cID3+28))) {
										_cID3=_cID3+28;
										_cTest1=true;
									break;
								}
							}		
					break;		
						
					}
				
				
				
				
					
					
					
				}	
			
			} catch (Exception e) {
			}
	
		// True only if both links of the order were found.
		return _ret;
	}// Ende testBig3Combination
	
	
	public void testBig3()  {
		
		int 	_cType=0;
		int 	_cBig3Trick=0;
		boolean _cRnd=false;
		boolean _cFlag=false;
		
		int 	_cID2=0;
		int 	_cID3=0;
		int 	_cID=0;
		
		// The first trick is drawn only from IDs 15..27, which are all below 28, so it is never a
		// mirrored form.
		int 	_cStartID=15;
		int 	_cEndID=27;
	
	
	if (bBig3Selected!=3) {
		
		_cFlag=true;
		// Marks that the tricks were drawn in this call. The check at the end relies on this.
		_cRnd=true; // Flag für gerandom gewählte Trickkombi
		

	switch (bBig3Selected) {
	
		case 0: // Erster Trick
		case 1: // Zweiter Trick
		case 2: // Dritter Trick
			int _cID2t=0;
			int _cID3t=0;
			
			do {
				
				_cFlag = false;
				// Repeats until a trick in 15..27 is available.
				while (_cFlag==false) { 
					_cBig3Trick = MainCanvas.getRandom(_cStartID,_cEndID);
					_cID = _cBig3Trick;
					// Wenn der Trick erlaubt ist erst dann nimm ihn
					 if (pTrickList[_cID].miTrick.isAvail) {
						 _cFlag=true;
					}
				}
				
				
				
				// Erster Big3 Trick
				pBig3Tricks[0] = (byte)_cID;
				_cType=pTrickList[pBig3Tricks[0]].iTrickListID;
				
				// Zweiter Big3 Trick
				_cID2 = getBig3Trick(_cType, _cID, -1);
				pBig3Tricks[1] = (byte)_cID2;
				_cType=pTrickList[pBig3Tricks[1]].iTrickListID;
				
				
				// Dritter Big3 Trick
				_cID3 = getBig3Trick(_cType, _cID, _cID2);
				pBig3Tricks[2] = (byte)_cID3;
				
				
				// Mirrored forms count as the same trick, so for example 3 and 31 collide. The
				// draw is repeated until all three base IDs differ.
				_cID2t=_cID2;
				_cID3t=_cID3; 
				
				if (_cID2t>=28)
					_cID2t-=28;
				if (_cID3t>=28)
					_cID3t-=28;
				
				
			}while ((_cID2t==_cID3t) || (_cID2t==_cID) || (_cID3t==_cID)); // Doppelte tricks verhindern
			break;
	
	} // switch ende
	 
			// Big3 Elemente markieren
			for (int _cID23=0; _cID23<3; _cID23++){
				// IDs below 28 are always marked and counted. A mirrored ID marks its base ID
				// minus 28, but only if that base is not marked yet. For example, 31 marks 3.
				if (pBig3Tricks[_cID23]<28) {
					pTrickList[pBig3Tricks[_cID23]].miTrick.isBig3Mark=true;
					bBig3Selected++;
				} // Bei entgegengesetzter Drehrichtung den Grundtrick (ID-28) markieren, falls noch nicht markiert
				else if (pTrickList[pBig3Tricks[_cID23]-28].miTrick.isBig3Mark==false) {
					pTrickList[pBig3Tricks[_cID23]-28].miTrick.isBig3Mark=true;
					bBig3Selected++;
				}		
			} 
	
	
	
	
}// If bereit Trick selected ende

	
	
	
	
	// Testen ob ein tricks mit der Kombination usw in Ordung ist
	
	
	
	bBig3ActualCombination=0; // zurücksetzen
	// Both counters restart, because all six orders are checked again on every call.
	bBig3CombinationCount=0;
	
	for (int _cCombis=0; _cCombis<6; _cCombis++) {
		// Row k takes the trick positions from _combin[k*3..k*3+2]. For example, k = 4 gives the
		// order 2, 0, 1.
		_cID = pBig3Tricks[_combin[_cCombis*3]];
		_cID2 = pBig3Tricks[_combin[_cCombis*3+1]];
		_cID3 = pBig3Tricks[_combin[_cCombis*3+2]];
		
		if (testBig3Combination(_cID, _cID2, _cID3)) { // wenn kombi ok ist dann dieses array speichern
		
			// Stores the order as positions in pBig3Tricks, not as trick IDs.
			pBig3Combination[bBig3CombinationCount*3] = _combin[_cCombis*3];
			pBig3Combination[bBig3CombinationCount*3+1] = _combin[_cCombis*3+1];
			pBig3Combination[bBig3CombinationCount*3+2] = _combin[_cCombis*3+2];
			bBig3CombinationCount++;
		}
		
		
	}
	
	
	// When no order fits, the result is still accepted, but only if the tricks were freshly drawn
	// in this call.
	if (bBig3CombinationCount==0){
		
		isBig3SortOk=false;
		
		if (_cRnd==true) { // Wenn die Tricks gerade neu gezogen wurden, isBig3SortOk auf true setzen
			
			isBig3SortOk=true;
		}
		else
			isBig3SortOk=false;
	}
	else {
		isBig3SortOk=true;

	}
	
		
	
	} // Testbig3 ende
	
	
	
	
	
	
}
