package com.jalterix.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
* <p>Uses vectors of serie-data to build a graph</p>
* <p>No indata validation is done</p>
*
*/
public class GraphicalStat {
	private int xSize;
	private int ySize;
	private int xMin;
	private int yMin; 
	private int xMax;
	private int yMax;
	private int xAVG = 0;
	private int yAVG = 0;
	private int backRoundColor;
	private int drawColor;
	private BufferedImage imageBuff;
	private Graphics2D surface;
	private int charType = 0;
	private int xScale;    // The value step between two marklines (x)
	private int yScale;    // The value step between two marklines (y)
	private int xMarklineScale;   // the number of pixels for each mark (x)
	private int yMarklineScale;   // the number of pixels for each mark (y)
	private int xMarklineCount;    // The number of marklings on the x-axel
	private int yMarklineCount;    // The number of marklings on the y-axel
	private final int origoX = 50;         // The x-position (in px) for the origo (x-axel)
	private int origoY;         // The y-position (in px) for origo (x-axel)
	private final int yStop = 40;
	private int xStop;
	private int xDrawArea;
	private int yDrawArea; 
	private String graphicCaption = "Graphic Stat 1.0";
	private String xCaption = "x-Axel";
	private String yCaption = "y-axel";
	private Vector xSeries; //<Vector> // Can also contain date strings (if setXSerieDate is used)
	private Vector ySeries; //<Vector>
	private Vector seriesAVGs; //<Integer>
	private boolean isXDate = false;
	private boolean debugData = false;
	private boolean xScaleAuto = true;
	private boolean yScaleAuto = true;
	private boolean xGrids = false;
	private boolean yGrids = false;
	private final Color GRIDCOLOR = new Color(255,185,197);
	private final Color AXELCOLOR = new Color(255,0,42);
	private final Color TEXTCOLOR = new Color(255,44,79); 

	/**
	* <p>Creates a Graphical Stat object with a certain width in pixels and a certain height in pixels</p>
	* <p>Also allocates memory for xSeries, ySeries and seriesAVGs.</p>
	*
	*/
	public GraphicalStat(int xSize, int ySize){
		this.xSize = xSize;
		this.ySize = ySize;
		// Fixed margins around the plot. For a 600x400 image, xDrawArea is 480, yDrawArea 310,
		// origoY 340 and xStop 550.
		xDrawArea = this.xSize-120;
		yDrawArea = this.ySize-90;
		origoY = this.ySize-60;
		xStop = this.xSize-50;
		imageBuff = new BufferedImage(this.xSize, this.ySize, BufferedImage.TYPE_INT_RGB);
		surface = (Graphics2D)imageBuff.getGraphics();		
		xSeries = new Vector(); //<Vector>
		ySeries = new Vector(); //<Vector>
		seriesAVGs = new Vector(); //<Integer>		
	}

	/**
	* <p>Draws a graph of all data series added by setXSerie or setYSerie to a BufferedImage and returns that BufferedImage</p>
	* @return  BufferedImage a buffered-image containing the graphic stat
	*/
	public BufferedImage Draw() throws Exception{
//Background
		surface.setPaint(Color.black);
		GradientPaint gradient = new GradientPaint(xSize/2,ySize,new Color(212,226,255),xSize/2,0,Color.white,true);
		surface.setPaint(gradient);
		surface.fillRect(0,0,xSize,ySize);
//X-Axle
		surface.setPaint( AXELCOLOR );
		surface.drawLine(origoX,origoY,xStop,origoY);
//Y-Axle
		surface.drawLine(origoX,origoY,origoX,yStop);

		// These ranges come from calculateKeyRanges, setXSerieDate or setYMax, so one of them must
		// run before Draw.
		int xRange = xMax-xMin;
		int yRange = yMax-yMin;

//Scale
		xMarklineScale = 25;  // the number of pixels for each mark (x)
		yMarklineScale = 25;  // the number of pixels for each mark (y)

		if (xScaleAuto){
			// Picks a value step so that marks land about 25 px apart. For xRange 120 and
			// xDrawArea 480: 480/25 = 19.2, and 120/19.2 = 6.25 rounds up to 7.
			xScale = (int)Math.ceil(xRange/((double)xDrawArea/(double)xMarklineScale));
		}
		if (yScaleAuto){
			yScale = (int)Math.ceil(yRange/((double)yDrawArea/(double)yMarklineScale));
		}

		// With xRange 120 and xScale 7 this gives 17 marks. A count of zero would make the next
		// integer division throw ArithmeticException.
		xMarklineCount = (int)(Math.round((double)xRange/xScale));        // Calculate number of marklines on xAxel
		// Spreads the marks over the full draw area: 480/17 = 28 px per mark in the same example.
		xMarklineScale = xDrawArea/xMarklineCount;                      // Re-Calculate the number of pixels for each mark (x)

		yMarklineCount = (int)(Math.round((double)yRange/yScale));        // Calculate number of marklines on yAxel
		yMarklineScale = yDrawArea/yMarklineCount;                      // Re-Calculate the number of pixels for each mark (y)

		Font gridFont = new Font("Serif",Font.ITALIC,12);
		surface.setFont(gridFont);
		surface.setPaint( GRIDCOLOR );

		// Grid lines go on every second mark only.
		if(xGrids){
			for(int i=1;i<=xMarklineCount/2;i++){
				surface.drawLine(origoX+(xMarklineScale*2)*i,origoY,origoX+(xMarklineScale*2)*i,yStop);
			}
		}

		if(yGrids){
			for(int i=1;i<=yMarklineCount/2;i++){
				surface.drawLine(origoX,origoY-(yMarklineScale*2)*i,xStop,origoY-((yMarklineScale*i)*2));
			}
		}

		surface.setPaint( TEXTCOLOR );
		for(int i=1;i<=xMarklineCount;i++){
			surface.drawLine(origoX+(xMarklineScale*i),origoY,origoX+(xMarklineScale*i),origoY-5);
		}

		for(int i=1;i<=yMarklineCount;i++){
			surface.drawLine(origoX,origoY-(yMarklineScale*i),origoX+5,origoY-(yMarklineScale*i));
		}

		if(debugData){
			surface.drawString("xScale: "+xScale,100,100);
			surface.drawString("yScale: "+yScale,100,115);
			surface.drawString("xMarklineScale: "+xMarklineScale,100,130);
			surface.drawString("yMarklineScale: "+yMarklineScale,100,145);
			surface.drawString("xMarklineCount: "+xMarklineCount,100,160);
			surface.drawString("yMarklineCount: "+yMarklineCount,100,175);
			surface.drawString("xAxelMaxMin: "+xRange,100,190);
			surface.drawString("yAxelMaxMin: "+yRange,100,205);
			surface.drawString("xAxelDrawArea: "+xDrawArea,100,220);
			surface.drawString("yAxelDrawArea: "+yDrawArea,100,235);
			surface.drawString("xAxelAVG: "+xAVG,100,250);
			surface.drawString("yAxelAVG: "+yAVG,100,265);
		}

		// Set after the axes, grids and ticks, so only the labels, captions and series lines are
		// antialiased.
		surface.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		Font originalFont = new Font("Serif",Font.ITALIC,12);
		surface.setFont(originalFont);

		AffineTransform affineTransformX = new AffineTransform();
		// Slants the x labels by 0.45 radians so that neighbouring labels overlap less.
		affineTransformX.rotate( 0.45 );
		Font rotatedXFont = originalFont.deriveFont(affineTransformX);
		surface.setFont(rotatedXFont);

		if (isXDate==false){
			for(int i=0;i<=xMarklineCount;i++){
				// Labels start 5 px left of each tick, at 45 rather than origoX.
				surface.drawString(""+(xMin+(i*xScale)), 45+(xMarklineScale*i), origoY+13);
			}
		}else{
			for(int i=0;i<=xMarklineCount;i++){
				// Date labels always come from the first x series. Item i*xScale sits under mark
				// i, and marks past the end of the vector get no label.
				Vector dateVector = (Vector)xSeries.get(0);

				int pos = i*xScale;
				if (pos<dateVector.size()){
					surface.drawString((String)dateVector.get(pos), 45+(xMarklineScale*i), origoY+13);
				}
			}
		}

		// Resets to the unrotated font so the y labels are drawn level.
		surface.setFont(originalFont);

		for(int i=0;i<=yMarklineCount;i++){
			surface.drawString(""+(yMin+(i*yScale)), 22, (origoY+4)-(yMarklineScale*i));
		}

		surface.setPaint( Color.black );
		surface.drawString(xCaption,(xSize/2)-35, ySize-8);

		AffineTransform affineTransformY = new AffineTransform();
		// A rotation of 4.6 radians turns the y caption to run up along the axis.
		affineTransformY.rotate( 4.6 );
		Font rotatedYFont = originalFont.deriveFont(affineTransformY);
		surface.setFont(rotatedYFont);

		surface.drawString(yCaption,15,ySize/2); 
		surface.setFont(originalFont);


		Font originalFontBIG = new Font("Serif",Font.PLAIN,14);
		surface.setFont(originalFontBIG);
		// Centering subtracts half the character count, not half the pixel width of the text.
		surface.drawString(graphicCaption,(xDrawArea/2)-(graphicCaption.length()/2),35);

		// Series are drawn last so their lines lie over the grids and labels.
		drawSeries();
		return imageBuff;
	}

	/**
	* <p>Adds a vector to that contains all the x-keys in a series</p>
	*
	*/
	public void setXSerie(Vector xSerie) throws Exception{
		xSeries.add(xSerie);
	}

	/**
	* <p>Adds a vector to that contains all the y-values in a series</p>
	*
	*/
	public void setYSerie(Vector ySerie) throws Exception{
		ySeries.add(ySerie);
	}

	/**
	* <p>Adds an xSerie to be used and sets isXDate=true</p>
	* <p>You can NOT mix x-series with standard integer keys with x-series that uses date-content</p>
	*
	*/
	public void setXSerieDate(Vector xSerie) throws Exception{
		// Fixes the x range to 0..size. After this call xSeries should hold only date vectors,
		// because Draw and drawSeries then treat every x series as dates.
		isXDate = true;
		xMin=0;
		xAVG=0;
		xMax=xSerie.size();
		xSeries.add(xSerie);
	}

	/**
	* <p>Calculates the range (max and min values) of the x- and y-key vectors</p>
	* <p>If the x-series is date-content only 0 and the number of items in the xSerie is set to the key-range</p>
	*
	*/
	public void calculateKeyRanges() throws Exception{
		// j survives each inner loop and ends equal to the series length.
		int j = 0;
		if ( isXDate==false ){
			for(int i = 0; i<xSeries.size(); i++){
				int sum = 0;
				Vector workVec = (Vector)xSeries.get(i);
				for(j=0; j<workVec.size(); j++){
					int value = ((Integer)workVec.get(j)).intValue();
					// Min and max start from the current fields, which are 0 unless set earlier,
					// so the range always includes 0. With setExampleSerie2 the x range is 0..120,
					// not 5..120.
					if(value<xMin){
						xMin = value;
					}

					if(value>xMax){
						xMax = value;
					}
					sum += value;
				}
				xAVG = (int)Math.round((double)sum/j);
				// seriesAVGs receives one entry per x series, or a single 0 for dates, followed by
				// one entry per y series.
				seriesAVGs.add(new Integer(xAVG));
			}
		}else{ // Date keys get an average of 0
			seriesAVGs.add(new Integer(0));
		}

		for(int i = 0; i<ySeries.size(); i++){
			int sum = 0;
			Vector workVec = (Vector)ySeries.get(i);
			for(j=0; j<workVec.size(); j++){
				int value = ((Integer)workVec.get(j)).intValue();
				if(value<yMin){
					yMin = value;
				}

				if(value>yMax){
					yMax = value;
				}

				sum += value;
			}
			yAVG = (int)Math.round((double)sum/j);
			seriesAVGs.add(new Integer(yAVG));
		}
	}

	/**
	* <p>Creates some polylines by looping through and fetching corosponding vector data and uses that in a surface.drawPolyline-call</p>
	*
	*/
	private void drawSeries() throws Exception{
		for(int v=0; v<xSeries.size(); v++){ // x-series loop
			Vector xVec = (Vector)xSeries.get(v);
			// X series v is paired with y series v, so ySeries needs at least as many entries as
			// xSeries.
			Vector yVec = (Vector)ySeries.get(v);

			int xValues[] = new int[xVec.size()];
			int yValues[] = new int[yVec.size()];

			// Pixels per value unit. With 28 px per mark and a step of 7 this is 4.0.
			double xLeap = (double)xMarklineScale/(double)xScale;
			double yLeap = (double)yMarklineScale/(double)yScale;

			// Value 0 lands at xStartPnt, so xMin lands at origoX. Because xMin is never above 0,
			// xStartPnt is never left of origoX.
			int xStartPnt = (int)(origoX-(xMin*xLeap));
			// Likewise yMin lands at origoY, and value 0 sits yMin*yLeap pixels higher.
			int yStartPnt = (int)(origoY+(yMin*yLeap));

			// Starts at a position no plotted point is expected to reach, so the first point is
			// always kept.
			int lastYpos = -65535;
			int xNewLine = 0;
			int lastI = -1;

			if(isXDate==false){
				for(int i=0;i<xVec.size();i++){
					// yVec must hold at least as many values as xVec.
					xValues[i] = xStartPnt+(int)Math.round(getVectorValue(xVec, i)*xLeap);
					yValues[i] = (int)Math.round(yStartPnt-getVectorValue(yVec, i)*yLeap);
				}
				surface.drawPolyline(xValues,yValues,xVec.size());
			}else{
				for(int i=0;i<xVec.size();i++){
					int yPos = (int)Math.round(yStartPnt-getVectorValue(yVec, i)*yLeap);
					// Runs of equal y collapse to their first and last points. For y positions
					// 100,100,100,80 only i=0, i=2 and i=3 are kept.
					if(yPos != lastYpos || i == xVec.size()-1){ // Only keep points where the y-position changes, plus the last point
						if(xNewLine>0 && lastI != i-1){ // Keep the end of the preceding flat run
							xValues[xNewLine] = xStartPnt+(int)Math.round((i-1)*xLeap);
							yValues[xNewLine] = lastYpos;
							xNewLine++;
						}
						// In date mode the x position is the item index, not a key value.
						xValues[xNewLine] = xStartPnt+(int)Math.round(i*xLeap);
						yValues[xNewLine] = yPos;
						lastYpos = yValues[xNewLine];
						xNewLine++;
						lastI = i;
					}
				}
				if(xNewLine>0){
					surface.drawPolyline(xValues,yValues,xNewLine);
				}else{
					surface.drawPolyline(xValues,yValues,yVec.size()); // No points were collected
				}
			}
		}
	}

	/**
	* <p>Returns the integer-value on a certain row in an vector</p>
	* @return  int The integer-value on a certain row in an vector
	*/
	private int getVectorValue(Vector workVec, int row){
		// Every element must be an Integer; any other type throws ClassCastException.
		return ((Integer)workVec.get(row)).intValue();
	}

	/**
	* <p>A good example of how to use this graphical stat</p>
	*
	*/
	public void setExampleSerie() throws Exception{
		Vector xVec = new Vector();
		Vector yVec = new Vector();

		xVec.add(new Integer(0));
		xVec.add(new Integer(30));
		xVec.add(new Integer(60));
		xVec.add(new Integer(90));
		xVec.add(new Integer(120));
		// Only adds the series; calculateKeyRanges is still needed before Draw.
		setXSerie(xVec);

		yVec.add(new Integer(0));
		yVec.add(new Integer(9));
		yVec.add(new Integer(20));
		yVec.add(new Integer(60));
		yVec.add(new Integer(100));
		setYSerie(yVec);
	}

	public void setExampleSerie2() throws Exception{
		Vector xVec = new Vector();
		Vector yVec = new Vector();

		xVec.add(new Integer(5));
		xVec.add(new Integer(21));
		xVec.add(new Integer(30));
		xVec.add(new Integer(100));
		xVec.add(new Integer(120));
		setXSerie(xVec);

		yVec.add(new Integer(12));
		yVec.add(new Integer(-27));
		yVec.add(new Integer(50));
		yVec.add(new Integer(-5));
		yVec.add(new Integer(53));
		setYSerie(yVec);
	}

	/**
	* <p>Sets the caption under x-axel</p>
	*
	*/
	public void setXCaption(String xAxelText){
		xCaption = xAxelText;
	}

	/**
	* <p>Sets the caption along the y-axel</p>
	*
	*/
	public void setYCaption(String yAxelText){
		yCaption = yAxelText;
	}

	public void setYMax(int yMax){
		// Acts as the starting point for the max scan, which can only raise it.
		this.yMax = yMax;
	}

	public void setDebugData(boolean debugData){
		this.debugData = debugData;
	}

	/**
	* <p>Sets to let the x-scale values be calculated automaticly</p>
	*
	*/
	public void setXScaleAuto(boolean xScaleAuto){
		this.xScaleAuto = xScaleAuto;
	}

	public void setYScaleAuto(boolean yScaleAuto){
		this.yScaleAuto = yScaleAuto;
	}

	public void setXScale(int xScale){
		// Only used when setXScaleAuto(false) has been called.
		this.xScale = xScale;
	}

	public void setYScale(int yScale){
		// Only used when setYScaleAuto(false) has been called.
		this.yScale = yScale;
	}

	public void setXGrids(boolean xGrids){
		this.xGrids = xGrids;
	}

	public void setYGrids(boolean yGrids){
		this.yGrids = yGrids;
	}

	public void setGraphicCaption(String graphicCaption){
		this.graphicCaption = graphicCaption;
	}
}
