/*
 * Converts measurements between the metric values the app stores and the units set in string
 * resources, and formats them with unit labels. The constructor reads one scale factor and a short
 * and a long unit label per quantity from ResourceManager into arrays indexed by the
 * MeasurementConstants values. Every to-local, to-standard and format method passes that index to
 * toLocalMeasurement or toMetricMeasurement. A scale of exactly 1.0 marks a quantity as metric,
 * and both conversions then return their input unchanged.
 */
package com.welvavex.fsm.fieldmaster.i18n;

import java.text.NumberFormat;

public class MeasureLocalizer {

	/**
	 * Offset added after scaling, indexed like MeasurementConstants. Only the TEMP slot (index 3)
	 * is nonzero, so temperature is the only quantity whose conversion adds a constant as well as
	 * multiplying.
	 */
	private static final double CONST_FACTOR[] = { 0, 0, 0, 32, 0, 0, 0 };

	/**
	 * Column index into each units row: SHORT picks the first label and LONG the second. Any other
	 * value passed as abbr throws ArrayIndexOutOfBoundsException.
	 */
	public static final int SHORT = 0;

	public static final int LONG = 1;

	/**
	 * Local units per metric unit, one per quantity, in MeasurementConstants order.
	 */
	private double[] scaleFactor;

	/**
	 * True where the configured scale is exactly 1.0. Those quantities skip both the scaling and
	 * the offset.
	 */
	private boolean[] metric;

	private String[][] units;

	/**
	 * decimalFormat keeps the default locale's fraction digits and is used only for travel
	 * distance. integerFormat rounds to a whole number for every other formatted quantity.
	 */
	private NumberFormat decimalFormat = NumberFormat.getNumberInstance();

	private NumberFormat integerFormat = NumberFormat.getIntegerInstance();

	public MeasureLocalizer() {
		ResourceManager resourceManager = ResourceManager.getInstance();

		// Each resource string must parse as a double, otherwise Double.parseDouble throws
		// NumberFormatException and construction fails.
		double speedScale = Double.parseDouble(resourceManager
				.getMessage("scale.speed"));
		double distanceScale = Double.parseDouble(resourceManager
				.getMessage("scale.longDistance"));
		double shortScale = Double.parseDouble(resourceManager
				.getMessage("scale.shortDistance"));
		double tempScale = Double.parseDouble(resourceManager
				.getMessage("scale.temp"));
		double volumeScale = Double.parseDouble(resourceManager
				.getMessage("scale.volume"));
		double weightScale = Double.parseDouble(resourceManager
				.getMessage("scale.weight"));
		double fuelEconomyScale = Double.parseDouble(resourceManager
				.getMessage("scale.fuelEconomy"));

		// Element order must match the MeasurementConstants indices, speed 0 through fuel economy
		// 6, because every lookup indexes this array by those constants.
		scaleFactor = new double[] { speedScale, distanceScale, shortScale,
				tempScale, volumeScale, weightScale, fuelEconomyScale };

		/* value = x*scale -> x = value*(1/scale) */

		double[] reverseScale = new double[] { getReverseScale(speedScale),
				getReverseScale(distanceScale), getReverseScale(shortScale),
				getReverseScale(tempScale), getReverseScale(volumeScale),
				getReverseScale(weightScale), getReverseScale(fuelEconomyScale) };
		// The comparison with 1.0 is exact. A resource value of 1.00 still parses to 1.0 and
		// counts as metric, but 0.9999 does not.
		metric = new boolean[] { isMetric(speedScale), isMetric(distanceScale),
				isMetric(shortScale), isMetric(tempScale),
				isMetric(volumeScale), isMetric(weightScale),
				isMetric(fuelEconomyScale) };

		String shortSpeedUnit = resourceManager.getMessage("measure.shortSpeed");
		String longSpeedUnit = resourceManager.getMessage("measure.longSpeed");
		String shortDistanceUnit = resourceManager
				.getMessage("measure.shortDistance");
		String longDistanceUnit = resourceManager
				.getMessage("measure.longDistance");
		String shortLengthUnit = resourceManager
				.getMessage("measure.shortLength");
		String longLengthUnit = resourceManager.getMessage("measure.longLength");
		String shortTemperatureUnit = resourceManager
				.getMessage("measure.shortTemperature");
		String longTemperatureUnit = resourceManager
				.getMessage("measure.longTemperature");
		String shortVolumeUnit = resourceManager
				.getMessage("measure.shortVolume");
		String longVolumeUnit = resourceManager.getMessage("measure.longVolume");
		String shortWeightUnit = resourceManager
				.getMessage("measure.shortWeight");
		String longWeightUnit = resourceManager.getMessage("measure.longWeight");
		String shortFuelEconomyUnit = resourceManager
				.getMessage("measure.shortFuelEconomy");
		String longFuelEconomyUnit = resourceManager
				.getMessage("measure.longFuelEconomy");

		// One row per quantity in MeasurementConstants order, with the SHORT label in column 0 and
		// the LONG label in column 1. The distance row holds the travel-distance labels and the
		// length row the short-distance labels.
		units = new String[][] {
				{ shortSpeedUnit, longSpeedUnit },
				{ shortDistanceUnit, longDistanceUnit },
				{ shortLengthUnit, longLengthUnit },
				{ shortTemperatureUnit, longTemperatureUnit },
				{ shortVolumeUnit, longVolumeUnit },
				{ shortWeightUnit, longWeightUnit },
				{ shortFuelEconomyUnit, longFuelEconomyUnit } };

	}

	public String getSpeedUnit(int abbr) {
		return units[MeasurementConstants.SPEED][abbr];
	}

	public double toLocalSpeed(double speedInMetric) {
		return toLocalMeasurement(MeasurementConstants.SPEED, speedInMetric);
	}

	public double toStandardSpeed(double speedInLocal) {
		return toMetricMeasurement(MeasurementConstants.SPEED, speedInLocal);
	}

	/**
	 * Prints a rounded whole number, a space and the chosen label. For example, 100 with a scale
	 * of 0.621 converts to 62.1 and prints as "62" followed by the speed label.
	 */
	public String formatSpeed(int abbr, double speedInMetric) {
		return formatInteger(MeasurementConstants.SPEED, speedInMetric, abbr);
	}

	public String formatSpeed(double speedInMetric) {
		return formatSpeed(LONG, speedInMetric);
	}

	public String getTravelDistanceUnit(int abbr) {
		return units[MeasurementConstants.TRAVEL_DIST][abbr];
	}

	public double toLocalTravelDistance(double distanceInMetric) {
		return toLocalMeasurement(MeasurementConstants.TRAVEL_DIST,
				distanceInMetric);
	}

	public double toStandardTravelDistance(double distanceInLocal) {
		return toMetricMeasurement(MeasurementConstants.TRAVEL_DIST,
				distanceInLocal);
	}

	/**
	 * Unlike the other formatters, this keeps fractional digits. With a scale of 0.621, 10 becomes
	 * 6.21 and prints with the default locale's decimal separator before the label.
	 */
	public String formatTravelDistance(int abbr, double distanceInMetric) {
		return decimalFormat
				.format(toLocalTravelDistance(distanceInMetric))
				+ " "
				+ units[MeasurementConstants.TRAVEL_DIST][abbr];
	}

	public String formatTravelDistance(double distanceInMetric) {
		return formatTravelDistance(LONG, distanceInMetric);
	}

	public String getShortDistanceUnit(int abbr) {
		return units[MeasurementConstants.SHORT_DIST][abbr];
	}

	public double toLocalShortDistance(double distanceInMetric) {
		return toLocalMeasurement(MeasurementConstants.SHORT_DIST,
				distanceInMetric);
	}

	public double toStandardShortDistance(double distanceInLocal) {
		return toMetricMeasurement(MeasurementConstants.SHORT_DIST,
				distanceInLocal);
	}

	public String formatShortDistance(int abbr, double distanceInMetric) {
		return formatInteger(MeasurementConstants.SHORT_DIST, distanceInMetric,
				abbr);
	}

	public String formatShortDistance(double distanceInMetric) {
		return formatShortDistance(LONG, distanceInMetric);
	}

	public String getTempUnit(int abbr) {
		return units[MeasurementConstants.TEMP][abbr];
	}

	public double toLocalTemp(double tempInMetric) {
		return toLocalMeasurement(MeasurementConstants.TEMP, tempInMetric);
	}

	public double toStandardTemp(double tempInLocal) {
		return toMetricMeasurement(MeasurementConstants.TEMP, tempInLocal);
	}

	public String formatTemp(int abbr, double tempInMetric) {
		return formatInteger(MeasurementConstants.TEMP, tempInMetric, abbr);
	}

	public String formatTemp(double tempInMetric) {
		return formatTemp(LONG, tempInMetric);
	}

	public String getWeightUnit(int abbr) {
		return units[MeasurementConstants.WEIGHT][abbr];
	}

	public double toLocalWeight(double weightInMetric) {
		return toLocalMeasurement(MeasurementConstants.WEIGHT, weightInMetric);
	}

	public double toStandardWeight(double weightInLocal) {
		return toMetricMeasurement(MeasurementConstants.WEIGHT, weightInLocal);
	}

	public String formatWeight(int abbr, double weightInMetric) {
		return formatInteger(MeasurementConstants.WEIGHT, weightInMetric, abbr);
	}

	public String formatWeight(double weightInMetric) {
		return formatWeight(LONG, weightInMetric);
	}

	public String getVolumeUnit(int abbr) {
		return units[MeasurementConstants.VOLUME][abbr];
	}

	public double toLocalVolume(double volumeInMetric) {
		return toLocalMeasurement(MeasurementConstants.VOLUME, volumeInMetric);
	}

	public double toStandardVolume(double volumeInLocal) {
		return toMetricMeasurement(MeasurementConstants.VOLUME, volumeInLocal);
	}

	/**
	 * Private, so callers outside this class can only get volume with the LONG label.
	 */
	private String formatVolume(int abbr, double volumeInMetric) {
		return formatInteger(MeasurementConstants.VOLUME, volumeInMetric, abbr);
	}

	public String formatVolume(double volumeInMetric) {
		return formatVolume(LONG, volumeInMetric);
	}

	public String getFuelEconomyUnit(int abbr) {
		return units[MeasurementConstants.FUEL_ECONOMY][abbr];
	}

	public double toLocalFuelEconomy(double metric) {
		return toLocalMeasurement(MeasurementConstants.FUEL_ECONOMY, metric);
	}

	public double toStandardFuelEconomy(double local) {
		return toMetricMeasurement(MeasurementConstants.FUEL_ECONOMY, local);
	}

	/**
	 * Private as well, so fuel economy is formatted externally only with the LONG label.
	 */
	private String formatFuelEconomy(int abbr, double metric) {
		return formatInteger(MeasurementConstants.FUEL_ECONOMY, metric, abbr);
	}

	public String formatFuelEconomy(double value) {
		return formatFuelEconomy(LONG, value);
	}

	/**
	 * Multiplies by the scale and then adds the quantity's offset. For example, TEMP with a scale
	 * of 1.8 turns 10 into 10*1.8+32 = 50. Metric quantities are returned as is, so the offset is
	 * never added to them.
	 */
	private double toLocalMeasurement(int measurementUnit,
			double metricMeasurement) {
		if (metric[measurementUnit]) {
			return metricMeasurement;
		}
		return metricMeasurement * getScaleFactor(measurementUnit)
				+ CONST_FACTOR[measurementUnit];
	}

	/**
	 * Inverse of toLocalMeasurement: it subtracts the offset first and then divides. For example,
	 * 50 with a TEMP scale of 1.8 gives (50-32)/1.8 = 10. A zero scale makes the division return
	 * infinity or NaN.
	 */
	private double toMetricMeasurement(int measurementUnit,
			double localMeasurement) {
		if (metric[measurementUnit]) {
			return localMeasurement;
		}
		return (localMeasurement - CONST_FACTOR[measurementUnit])
				/ getScaleFactor(measurementUnit);
	}

	private double getScaleFactor(int measurementUnit) {
		return scaleFactor[measurementUnit];
	}

	/**
	 * Shared by all integer formatters. It converts to local units, rounds through integerFormat,
	 * then appends a space and the label from the row for measurementUnit.
	 */
	private String formatInteger(int measurementUnit, double metricMeasurement,
			int abbr) {
		return integerFormat
				.format(toLocalMeasurement(measurementUnit, metricMeasurement))
				+ " " + units[measurementUnit][abbr];
	}

	private static double getReverseScale(double scaleFactor) {
		return 1.0 / scaleFactor;
	}

	private static boolean isMetric(double scaleFactor) {
		if (scaleFactor == 1.0) {
			return true;
		}
		return false;
	}

}
