/**
 * Holds per-round state: the current direction symbol, its status for each direction, the bonus
 * schedule and the trick lookup tables.
 */
public class Game
{
    // Trick lookup tables
    public byte[] pFirstTrickTable;
    public byte[] pSecondTrickTable;
    public byte[] pTrickTable3;
    public byte[] pTrickTable4;

    /**
     * addScore scans only the first six entries, so the array needs at least six non-null
     * elements.
     */
    public CScore[] pScoreTab;

    // Game variables
    public int iGameType       = 0;
    public int iScore          = 0;
    // Game symbol left status
    public int iLeftStatus     = 0;
    // Game symbol right status
    public int iRightStatus    = 0;
    // Game symbol up status
    public int iUpStatus       = 0;
    // Game symbol down status
    public int iDownStatus     = 0;
    // Time of the current symbol
    public long lSymbolTime    = 0L;
    // Actual symbol id
    public int iActualSymbolID = 0;
    // Bonus count
    public int iBonusesCount = 0;
    // Actual bonus id
    public int iActualBonusID = 0;
    // Direction symbol time
    public long lRoutine2KeyTime = 0L;
    public long lTime = 0L;
    public boolean isBonusFalse = true;
    public boolean isGrey = false;
    public boolean isHit = false;
    public boolean isBonus = false;
    public boolean isDrop = false;
    public boolean isRoutine3 = false;
    public boolean isRoutine4 = false;

    public void addScore(int pkt)
    {
        iScore += pkt;
        
        // Negative points may be passed in; the total is held at zero, but the popup still shows
        // the raw pkt.
        if(iScore <= 0)
            iScore = 0;
        
        // Use the first free score slot
        for(int i = 0; i < 6; i++)
        {
            if(!pScoreTab[i].isDraw)
            {
                pScoreTab[i].isDraw = true;
                pScoreTab[i].lTime = 0;
                pScoreTab[i].iScore = pkt;

                // Game type 3 always spawns the popup at the same point, whatever the symbol.
                if( iGameType == 3 )
                {
					pScoreTab[i].iPosX = 110;
					pScoreTab[i].iPosY = 240;
					pScoreTab[i].iSpeedY = -2;
					pScoreTab[i].iSpeedX = 0;
                }
                else
                switch (iActualSymbolID)
                {
                    case 0:
                    {
                        pScoreTab[i].iPosX = 40;
                        pScoreTab[i].iPosY = 120;
                        pScoreTab[i].iSpeedY = -2;
                        pScoreTab[i].iSpeedX = 2;
                        break;
                    }
                    case 1:
                    {
                        pScoreTab[i].iPosX = 190;
                        pScoreTab[i].iPosY = 120;
                        pScoreTab[i].iSpeedY = -2;
                        pScoreTab[i].iSpeedX = -2;
                        break;
                    }
                    case 2:
                    {
                        pScoreTab[i].iPosX = 110;
                        pScoreTab[i].iPosY = 30;
                        pScoreTab[i].iSpeedY = 2;
                        pScoreTab[i].iSpeedX = 2;
                        break;
                    }
                    case 3:
                    {
                        pScoreTab[i].iPosX = 110;
                        pScoreTab[i].iPosY = 240;
                        pScoreTab[i].iSpeedY = -2;
                        pScoreTab[i].iSpeedX = 2;
                        break;
                    }
                }
                break;
            }
        }
    }

    public void generateNewSymbol()
    {
        if (isDrop)
        {
            // Clears bonus state.
            isBonus = false;
            isHit = false;

            // This value survives only if the schedule below starts a bonus stage in this call;
            // otherwise the timing block overwrites it.
            if(isRoutine4) lRoutine2KeyTime = 120000L;
        }

        isBonusFalse = false;
        iLeftStatus  = 0;
        iRightStatus = 0;
        iUpStatus    = 0;
        iDownStatus  = 0;
        int _symbol  = MainCanvas.getRandom(0, 3);
        
        // Never repeat the previous symbol
        if (iActualSymbolID == _symbol)
        {
            if (_symbol == 3)
            {
                iActualSymbolID = 0;
            }
            else
            {
                ++iActualSymbolID;
            }
        }
        else
        {
            iActualSymbolID = _symbol;
        }
        
        // Only the current direction gets status 4; the others were zeroed above.
        switch (iActualSymbolID)
	{
	case 0:
		iLeftStatus  = 4;
		break;
	case 1:
		iRightStatus = 4;
		break;
	case 2:
		iUpStatus    = 4;
		break;
	case 3:
		iDownStatus  = 4;
		break;
	}

        // At most one stage advances per call, once lTime reaches its threshold. After stage 3 the
        // id is 4 and no more bonuses start. A bonus skips the grey and timing steps below.
        switch (iActualBonusID)
        {
            case 0:
            {
                if( lTime >= 12000L)
                {
					isBonus = true;
					iBonusesCount = 0;
                    lRoutine2KeyTime = 800L;
					++iActualBonusID;
                }
                break;
            }
            case 1:
            {
                if( lTime >= 30000L)
                {
					isBonus = true;
					iBonusesCount = 0;
                    lRoutine2KeyTime = 600L;

					++iActualBonusID;
                }
                break;
            }
            case 2:
            {
                if( lTime >= 42000L)
                {
					isBonus = true;
					iBonusesCount = 0;
                    lRoutine2KeyTime = 500L;
					++iActualBonusID;
                }
                break;
            }
            case 3:
            {
                if( lTime >= 53000L)
                {
                        isBonus = true;
						iBonusesCount = 0;
                        lRoutine2KeyTime = 500L;
					++iActualBonusID;
                }
                break;
            }
        }

        if(!isBonus)
        {
		    if(isRoutine4)
		    {
			// Grey symbols appear only outside a drop, with lTime strictly between 10000 and
			// 50000, when the draw is 88 or more. Status 2 replaces the 4 set above.
			if(!isDrop && lTime > 10000L && lTime < 50000L && MainCanvas.getRandom(0,100) >= 88)
			{
			    isGrey = true;
			    switch (iActualSymbolID)
			    {
				case 0:
				    iLeftStatus  = 2;
				    break;
				case 1:
				    iRightStatus = 2;
				    break;
				case 2:
				    iUpStatus    = 2;
				    break;
				case 3:
				    iDownStatus  = 2;
				    break;
			    }
			}
		    }
		    else
		    if(!isDrop && lTime > 10000L && lTime < 50000L && MainCanvas.getRandom(0,100) >= 88)
		    {
		        isGrey = true;

			    switch (iActualSymbolID)
			    {
				case 0:
				    iLeftStatus  = 2;
				    break;
				case 1:
				    iRightStatus = 2;
				    break;
				case 2:
				    iUpStatus    = 2;
				    break;
				case 3:
				    iDownStatus  = 2;
				    break;
			    }
		    }

                if (!isRoutine3)
                {
                    // The limit shrinks as lTime grows; for example, lTime 36000 gives 700.
                    if( lTime < 20000L)
                    {
                            lRoutine2KeyTime = 1000L;
                    }
                    else if( lTime < 35000L)
                    {
                            lRoutine2KeyTime = 800L;
                    }
                    else if( lTime < 50000L)
                    {
                            lRoutine2KeyTime = 700L;
                    }
                    else
                    {
                            lRoutine2KeyTime = 600L;
                    }
                }
                else
                {
                        // With isRoutine3, a non-grey symbol gets the long limit of 120000, and
                        // grey ones use the time-based steps.
                        if(!isGrey) lRoutine2KeyTime = 120000L;
                        else
                        {
                                if( lTime < 20000L)
                                {
                                        lRoutine2KeyTime = 1000L;
                                }
                                else if( lTime < 35000L)
                                {
                                        lRoutine2KeyTime = 800L;
                                }
                                else if( lTime < 50000L)
                                {
                                        lRoutine2KeyTime = 700L;
                                }
                                else
                                {
                                        lRoutine2KeyTime = 600L;
                                }
                        }
                }
        }
        
        // Reset last so the new symbol's timer starts from zero.
        lSymbolTime = 0;
    }

    /**
     * Linear search of the table picked by _type; any other _type returns false. Entries are
     * bytes, so an _id outside -128..127 never matches, and a null table throws when its type is
     * asked.
     */
    public boolean checkTrickConnection(int _type, int _id)
    {
        boolean _ret = false;
        
        switch (_type)
        {
            case 0:
            {
                for (int i = 0; i < pFirstTrickTable.length; ++i)
                {
                    if (pFirstTrickTable[i] == _id)
                    {
                        _ret = true;
                        break;
                    }
                }
                break;
            }
            case 1:
            {
                for (int i = 0; i < pSecondTrickTable.length; ++i)
                {
                    if (pSecondTrickTable[i] == _id)
                    {
                        _ret = true;
                        break;
                    }
                }
                break;
            }
            case 2:
            {
                for (int i = 0; i < pTrickTable3.length; ++i)
                {
                    if (pTrickTable3[i] == _id)
                    {
                        _ret = true;
                        break;
                    }
                }
                break;
            }
            case 3:
            {
                for (int i = 0; i < pTrickTable4.length; ++i)
                {
                    if (pTrickTable4[i] == _id)
                    {
                        _ret = true;
                        break;
                    }
                }
                break;
            }
        }

        return _ret;
    }
}
