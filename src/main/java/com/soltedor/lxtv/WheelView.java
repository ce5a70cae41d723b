/*
 * Draws a six-slot prize wheel on a SurfaceView and spins it on a background thread that redraws
 * as fast as its loop runs, with no frame delay. setDirection gives the spin its speed; start then
 * creates the SurfaceViewThread and runs it if the surface already exists, otherwise
 * surfaceChanged starts it later. stopRotate, surfaceDestroyed and the static done flag end the
 * loop. Each frame turns the wheel by speed degrees and lowers speed by acceleration. When
 * prizeorder holds a slot, the speed is re-aimed mid-spin so the wheel stops on it, and the slot
 * at the top is sent to xHandler as Message.what.
 */
package com.soltedor.lxtv;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

public class WheelView extends SurfaceView implements SurfaceHolder.Callback
{
	private SurfaceHolder holder;
    private Canvas mCanvas;
    private Paint mPaint; 
    private int itemCount;
	private int[] itemColor;
	private double[] ratioArray;
	public ArrayList<String> titleString;
	private float circleRadius;
	public float radius;
	/**
	 * Canvas angle in degrees of the first slot's edge, measured clockwise from 3 o'clock; both
	 * drawItem and the rotation step move it.
	 */
	public float startAngle;
	public float acceleration;
	public float speed;
	float sweepAngle;
	public volatile SurfaceViewThread myThread;
	private boolean surfaceExist = false;
	private boolean rotateEnabled=false; 
	private boolean clockwise=true;
	private Path path;
	private int p = 0;
	private float screenHight;
	private float screenWidth;
	/**
	 * Static, so setting it stops the drawing loop of every WheelView, and start clears it for all
	 * of them.
	 */
	public static volatile boolean done = false;
	public Bitmap bg;
	/**
	 * -1 means no prize is chosen and the wheel stops wherever its slowdown ends; 0 to 5 make
	 * updateView steer onto that slot.
	 */
	public static int prizeorder=-1;
	public Handler xHandler;
	public Bitmap pointerBitmap; 
	public Bitmap prizebitmapBitmap;
	public Resources res;
	public static int screenwidth_px;
	public static int screenheight_px;
	private float angle = 0;
	private boolean canchange = false;
	public Bitmap pointer;
	/**
	 * Speed offsets added to the aimed speed so the wheel does not stop at the same point inside
	 * the slot every time.
	 */
	double[] clock;
	float stopstartangle;
	public Context context;

	public WheelView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initial();
		
		res = getResources();
		pointerBitmap = BitmapFactory.decodeResource(res, R.drawable.smallchoubtn);
		prizebitmapBitmap = BitmapFactory.decodeResource(res, R.drawable.cj_lp_icon);
		pointer =BitmapFactory.decodeResource(res, R.drawable.pointer);
		bg = BitmapFactory.decodeResource(res,R.drawable.faceplate);
		clock = new double[]{-0.6,-0.5,-0.4,-0.2,-0.1,0,0.1,0.2,0.5,0.6,0.4};
		
	}
	
	public void reset(){}
	
	public void initial()
	{
		holder = getHolder();
		holder.addCallback(this);
		mPaint = new Paint();  
		itemColor = new int[] {Color.WHITE, 0xffb0e0e6, Color.WHITE,0xff008b8b,Color.WHITE,0xff7fff00,0xfff08080,0xffb0c4de};
		itemCount = 6;
		// Slot sizes in percent, summing to 100; each sweeps 16.6666 * 360 / 100 = 59.99976
		// degrees.
		ratioArray = new double[] {16.6666,16.6666,16.6666,16.6666,16.6666,16.667};
		System.out.println("屏幕宽度是"+WheelMain.screenwidth_px);
		circleRadius = 20f;
		startAngle = 0;
		acceleration = 0;
		speed = 0;
		rotateEnabled=true;
	}

	public void setDirection(boolean clockwise,float acceleration)
	{
		this.startAngle=0;
		this.clockwise = true;
		// Both overloads set the same fixed spin. Without re-aiming it lasts 200 frames and turns
		// 100 * 100.5 = 10050 degrees. Left at speed 0, the first frame ends the spin and reports
		// a slot.
		this.speed=100.0f;
		this.acceleration=0.5f;
	}
	public void setDirection(boolean clockwise,float startAngle,float acceleration)
	{
		this.startAngle=0;
		this.startAngle %=360;
		this.speed=100.0f;
		this.acceleration=0.5f;
	}
	
	public void rotateEnable()
	{
		rotateEnabled=true;
	}
	
	public void rotateDisable()
	{
		rotateEnabled=false;
	}
	
public void start()
{
	done = false;
     if(myThread == null)  
     {  
         myThread = new SurfaceViewThread();  
         System.out.println("mythread==null--------");
     }  

	// A Thread can be started only once, hence the NEW check. If the surface does not exist yet,
	// surfaceChanged starts this thread later.
	if(surfaceExist && myThread.getState() == Thread.State.NEW)
		myThread.start();  
}

public void stopRotate()
{
	if(myThread != null)
	{
		// Clearing the reference makes the running loop's myThread == this test fail; the next
		// start builds a new thread.
		myThread = null;
		done = true;
	}
}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder,int format,int width,int height)
	{
		if(myThread != null && myThread.getState() == Thread.State.NEW)
			myThread.start();
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder)
	{
		System.out.println("执行created");
		surfaceExist = true;
		screenHight =  this.getHeight();
		screenWidth = this.getWidth();
	}


	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder)
	{
		surfaceExist = false;
		myThread=null;
		done = true;
	}

	class SurfaceViewThread extends Thread
	{
		public SurfaceViewThread() {}

		public void updateView()
		{
			
			// Starting at 100 and losing 0.5 per frame, speed lands exactly on 20.0 after 160
			// frames, since all these values are exact in float. The aim is set once, at that
			// frame. With no prize chosen, the spin runs on without aiming.
			if(speed == 20.0 && prizeorder != -1)
			{
				// 小圆指针角度在12点的旋转角度依据奖项确定, 0 ~ 5号
				int prizeangle = 0;
				switch (prizeorder) {
				case 0:
					prizeangle = 240;
					break;
				case 1:
					prizeangle = 180;
					break;
				case 2:
					prizeangle = 120;
					break;
				case 3:
					prizeangle = 60;
					break;
				case 4:
					prizeangle = 0;
					break;
				case 5:
					prizeangle = -60;
					break;
				default:
					break;
				}
				// Slowing by 0.5 per frame from x travels about x + (x-0.5) + ... + 0.5 = x^2 +
				// 0.5x degrees, so the root makes the remaining travel end on prizeangle. Example:
				// prize 2, startAngle%360 = 200 gives 280 degrees and an aim near 16.49.
				float aimSpeed = (float) largerRoot(1, 0.5, -(prizeangle - (startAngle%360) + 360));
				// The index runs 0 to 9. At an aim near 16, a 0.6 offset moves the stop by roughly
				// (2 * 16.5 + 0.5) * 0.6 ≈ 20 degrees, inside the 30 degrees to a slot edge.
				double jitter = clock[(int)(Math.random()*10)];
				System.out.println("随机数是"+jitter);
				speed = (float) (aimSpeed + jitter);
				
			}
			SurfaceHolder surfaceHolder = holder;
				// lockCanvas can return null before the surface is ready; that pass then draws
				// nothing and does not advance the spin.
				mCanvas = surfaceHolder.lockCanvas();  
				float centerX = screenWidth/2;
				float centerY = screenHight/2;
			
				if(mCanvas != null)
				{
				    
					mCanvas.drawColor(Color.parseColor("#ffffff"));
					mCanvas.save();
					
					Paint localPaint =  new Paint();
					localPaint.setAntiAlias(true);
					localPaint.setStyle(Paint.Style.STROKE);  
					localPaint.setStrokeWidth(circleRadius);
					RadialGradient mRadialGradient;
					mRadialGradient = new RadialGradient(centerX,centerY, radius+circleRadius, 
					    new int[] { Color.GREEN, Color.GRAY, Color.MAGENTA, Color.GRAY,Color.BLACK }, null,
					    Shader.TileMode.REPEAT);
					// 添加渐变效果 
					localPaint.setShader(mRadialGradient);
					mCanvas.drawCircle(centerX, centerY, radius, localPaint);
					mCanvas.save();
					
					// The slots are drawn 40 px inside the gradient ring of radius radius.
					float left = centerX - radius + 40;
					float top =  centerY - radius + 40;
					float right = centerX + radius - 40;
					float bottom =  centerY + radius -40;

					RectF rectF = new RectF(left,top,right,bottom );  
					Paint localPaint2 = new Paint();  
					localPaint2.setAntiAlias(true);
					localPaint2.setStrokeWidth(5);  
					localPaint2.setColor(Color.BLACK);  
					mCanvas.drawBitmap(bg, centerX-bg.getHeight()/2, centerY-bg.getWidth()/2, localPaint2);
					
					// drawItem leaves startAngle larger by about 360, one full turn, so the view
					// does not change modulo 360.
					drawItem(rectF);
					mCanvas.drawBitmap(pointer, centerX-pointer.getHeight()/2, centerY-pointer.getWidth()/2, localPaint2);
					mCanvas.save();
					
					if (rotateEnabled)
					{
						if(clockwise)
						{
							startAngle += speed;
							speed -= acceleration;
						}
						else
						{
							startAngle -= speed;
							speed -= acceleration;
						}
						// Speed usually steps past zero rather than landing on it, so this clamps
						// speed to zero and ends the spin here.
						if(speed <=0)
						{
							rotateEnabled = false;
							speed = 0;
							acceleration = 0;
							Message msg = new Message();  
							float stopAngle = startAngle % 360;
							// 获取动画结束时指针指向动画的哪个部分
							for(int k = 0 ; k < itemCount; k++)
							{
								float itemstartangle = (360/itemCount * k + stopAngle) % 360;
								float itemendangle = (360/itemCount * k + stopAngle + (360 / itemCount) ) % 360;
								// Angle 270 is 12 o'clock. A prize angle of 240 - 60k puts slot k
								// across 240 to 300. Example: stopAngle 200 puts slot 1 across 260
								// to 320, so 1 is sent. If 270 lies exactly on an edge, no message
								// is sent.
								if(itemstartangle < 270 && itemendangle > 270)
								{
									msg.what=k;
									xHandler.sendMessage(msg);
									break;
								}
								
							}
							
							System.out.println("speed<00000");
						}
					}
					else {
						// Undoes the turn that drawItem added, so a stopped wheel stays put and
						// startAngle does not keep growing.
						startAngle -= 360;
					}
					
					surfaceHolder.unlockCanvasAndPost(mCanvas);  
				}
		}
		public void drawText(RectF localRectf,float localStartAngle,float localSweepAngle,String str) {
			path = new Path();
			if(localSweepAngle>0)
			path.addArc(localRectf, localStartAngle,
					localSweepAngle);
			// The text path is rebuilt on each call. It follows the arc of the slot being
			// labelled, and the text is centred 30 px off that arc.
			path.addArc(localRectf, localStartAngle
					- localSweepAngle,
					- localSweepAngle);
			mPaint.setTextSize(18);  
			mPaint.setColor(Color.BLACK);
			mPaint.setTextAlign(Paint.Align.CENTER);
			mCanvas.drawTextOnPath(str, path, 0, 30, mPaint);
			mCanvas.save();	
		}
		public void drawImg(RectF localRectf,float localStartAngle,float localSweepAngle,String str) {
			float x=(float) (radius*Math.cos(localStartAngle)+screenWidth/2);
			float y=(float) (radius*Math.sin(localStartAngle)+screenHight/2);
			mCanvas.drawBitmap(prizebitmapBitmap,x,y,null);
			mCanvas.save();	
		}
		public void drawItem(RectF localRectf) {
			for(int i = 0 ; i < itemCount; i++)
			{
				
				mPaint.setColor(itemColor[i]);  
				// When the wheel turns counterclockwise, the sweeps are negated so the slots are
				// laid out in the turning direction.
				sweepAngle = (float)(ratioArray[i] * 360 /100);
				if(!clockwise)
					sweepAngle = 0 - sweepAngle;
				
				RectF inRectF = new RectF();
				mCanvas.drawArc(localRectf, startAngle, sweepAngle, true, mPaint);
				mCanvas.save();	
				
				// Slots beyond the end of titleString get empty labels.
				drawText(localRectf,startAngle,sweepAngle,i < titleString.size() ? titleString.get(i) : "");
				startAngle += sweepAngle;
			}
		}
		@Override  
		public void run()  
		{ 
			super.run();
			mPaint.setAntiAlias(true);  
			// done is static, so stopping one view ends every view's drawing loop. A thread
			// that its view has dropped (stopRotate, surfaceDestroyed) ends as well.
			while(!done && myThread == this)
			{
				updateView();
			}
		}  
	}
	
	// Larger real root of a*x^2 + b*x + c = 0, or 0 when there is no real root
	static double largerRoot(double a, double b, double c)
	{
		double x1, x2;
		// With a = 1 and c negative, as updateView calls it, discriminant is always positive and the
		// larger root is positive.
		double discriminant = b*b-4*a*c;
		// Example: a = 1, b = 0.5, c = -280 gives a discriminant of 1120.25 and roots of about
		// 16.49 and -16.99, so 16.49 is returned.
		if(discriminant > 0){
			x1 = (-b + Math.sqrt((b*b-4*a*c)))/(2*a);
			x2 = (-b - Math.sqrt((b*b-4*a*c)))/(2*a);
			return x1>x2?x1:x2;
		}else if(discriminant == 0){
			String s = "x1,x2=" + -b/(2*a);
			return -b/(2*a);
		}else{
			double shi = -b/(2*a); 
			double xu = Math.sqrt(4*a*c-b*b)/(2*a);
			String s = "X1= "+ shi + "+ " + xu + "i" + "         X2= " + shi +"- "+xu + "i ";
			return 0;
		}
	}
}
