package com.wellevo.autosms;

/**
 * Festival type definitions.
 */
public enum FestivalType {
	ftNothing, ftSpringFestival, ftLanternFestival, ftDragonBoatFestival, ftSeventhEveningFestival, ftDoubleEightFestival, 
		ftMidAutumFestival, ftNewYearDay, ftAprilFoolDay, ftMotherDay, ftFatherDay, ftThanksgivingDay, ftValentineDay
}
