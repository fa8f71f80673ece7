/*
 * Runs a full-screen ship game on a custom View: a tap on the title screen starts the ship, taps
 * on the bottom-left controller raise or lower engine thrust, and the score is higher the closer
 * and sooner the ship stops short of the iceberg. A handler reposts an invalidate every 50 ms.
 * Each onDraw advances the physics through calcu while the game is running, then paints ship,
 * figures, sea and controller through pinta. The activity, the view and the inner Monos figures
 * share the outer fields for screen size, scale, sea line, game state and collision phase: the
 * view writes them and each figure reads them while moving and drawing. Hitting the iceberg runs a
 * rebound and sinking sequence before the result screen.
 */
package com.peltevik.andrtitanic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

/**
 * Holds the state shared by the view and the figures; both inner classes read and write these
 * fields directly rather than through parameters.
 */
public class AndrTitanic extends Activity { // Activity es la clase principal de Android
	/**
	 * Screen size in pixels, set in the view constructor before any figure is built, since the
	 * Monos constructor reads ymax.
	 */
	int xmax,ymax;
	private PowerManager mPowerManager;
	private PowerManager.WakeLock    mWakeLock;
	/**
	 * Game state: 10 title screen, 0 running (calcu advances physics), 1 stopped with results;
	 * onDraw and onTouchEvent branch on it.
	 */
	int inicia = 10;
	/**
	 * Ship acceleration from calcu; corre reads ax to let a figure walking forward outrun an
	 * accelerating ship, and ay feeds vy while sinking.
	 */
	float ax,ay;
	/**
	 * Sea surface y: figures in the water clamp to it, and the sea rectangle and wake are drawn
	 * from it.
	 */
	int mylineamar;
	/**
	 * Collision phase: 0 sailing, 1 rebound, 2 sinking, 3 hands over to the result screen.
	 */
	int mflagchoque;
	private final int nummonos = 20;
	int escala;
	private Bitmap imgchico,imgchica;
	/**
	 * Set to 1 once the second figure panics in the water; figures 0 and 1 then grow each frame
	 * and show face bitmaps, while the others are drawn without a head.
	 */
	int flagzoom;
	
	private andrTitanicView mandrTitanicView;

    @Override //@Override indica que método se va a sobrescribir
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Acquired in onResume and released in onPause, so each acquire is matched by one release.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());

        mandrTitanicView=new andrTitanicView(this);
        setContentView(mandrTitanicView);

    }

    @Override
    protected void onResume(){
        super.onResume();
        mWakeLock.acquire(); // evitar que se apaque la pantalla
        // Returns to the title screen on every resume, including the first one right after
        // onCreate.
        mandrTitanicView.myini();
    }

    @Override
    protected void onPause(){
        super.onPause();
        mWakeLock.release();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // The redraw loop keeps posting while paused, so this is the only place it ends.
        mandrTitanicView.handler.removeCallbacks(mandrTitanicView.runnable);
    }

    /**
     * Stick figure on the ship or in the sea; an inner class, so it reads escala, ax, mylineamar,
     * mflagchoque and flagzoom directly.
     */
    public class Monos {  // clase de varios monos para simplificar programacion
        int escalam;
        int cuerpo;
        int status;
        int limitsupx,limitinfx;
        /**
         * pata, cuerpo and brazo are drawing lengths derived from escalam; dbrazoy and dpatax are
         * arm and leg offsets swung by ddb and ddp; mfmas is the direction sign that calcu
         * multiplies into vx.
         */
        int pata,brazo,dbrazoy,ddb,mfmas;
        float dsalto,ddp,dpatax,dds;
        float xp,yp,vy,vx;

        /**
         * For escala 200 each figure gets 50, giving by integer division leg 4, body 6, arm 2 and
         * arm offset 2 pixels.
         */
        public Monos(int escal) {
            escalam=escal;
            yp = ymax / 2;
            pata = escalam / 12; 	cuerpo = escalam / 8;	brazo = escalam / 20;	pata=escalam/12;  dbrazoy=escalam/20;
            cuerpo=escalam/8;  brazo=escalam/20;  pata=escalam/12;
            dpatax=pata/2;
            dbrazoy = escalam / 20;
            ddb=1;
            ddp=1;
            dsalto=0;
            dds=1;
        }

        /**
         * Draws the figure with its feet at (xp, yp); i picks the colour and whether it is one of
         * the two special figures.
         */
        public void pinta(Canvas canvas, Paint paint, int i) {   // pinta cada mono un cuerpo y las piernas separadas
            // Only figure 0 gets a plank, only once in the water, half its size wide along the sea
            // line.
            if(i==0) { // dibuja la tabla en la linea del mar
                if(status == 2) {
                    paint.setStrokeWidth(3);
                    paint.setColor(Color.rgb(150, 100, 100));

                    canvas.drawLine(xp - escalam / 4, mylineamar, xp + escalam / 4, mylineamar, paint);
                }
            }
            paint.setStrokeWidth(1);
            // Figures 0 and 1 are red; the rest shade by index, e.g. i=19 gives rgb(69,107,126).
            if(i<2) {
                paint.setColor(Color.rgb(200,80,50));
            } else {
                paint.setColor(Color.rgb(50+i, 50+i*3, 50+i*4));
            }

            // Body runs from the hip at yp-pata up to yp-cuerpo; arms start three quarters up and
            // tilt by dbrazoy; legs go from the hip to yp at ±dpatax.
            canvas.drawLine(xp, yp - pata, xp, yp - cuerpo, paint);     //cuerpo
            canvas.drawLine(xp, yp - cuerpo * 3 / 4, xp + brazo, yp - cuerpo * 3 / 4 + dbrazoy, paint);     //brazos (dbrazoy)
            canvas.drawLine(xp, yp - cuerpo * 3 / 4, xp - brazo, yp - cuerpo * 3 / 4 + dbrazoy, paint); //(-dbrazo)
            canvas.drawLine(xp + dpatax, yp, xp, yp - pata, paint);
            canvas.drawLine(xp - dpatax, yp, xp, yp - pata, paint);

            // Normal head is a thick short stroke above the body; its length uses the shared
            // escala, not escalam.
            if(flagzoom==0) {
                paint.setStrokeWidth(escalam / 20); //cabeza
                canvas.drawLine(xp, yp - cuerpo - (escala * 5) / 100, xp, yp - cuerpo, paint);
            } else if(flagzoom==1 && (i==1 || i==0)) {
                Rect dst = new Rect();

                dst.left = (int) xp-escalam/25;
                dst.right = (int) xp+escalam/25;
                dst.top =(int)  yp - cuerpo-escalam/10;
                dst.bottom = (int)yp - cuerpo;

                Rect dis = new Rect();
                dis.left = 0;
                dis.right = (escala * 51) / 100;
                dis.top = 0;
                dis.bottom = (escala * 64) / 100;

                if(i==0) {
                    canvas.drawBitmap(imgchica, dis, dst, paint); //dibuja chica
                } else {
                    canvas.drawBitmap(imgchico, dis, dst, paint);//dibuja chico
                }
            }
            // Growth happens while drawing: each frame the two figures grow one pixel, about 20
            // per second, with arms raised through a negative dbrazoy; myini restores their size.
            if(flagzoom==1 && (i==1 || i==0)) {
                escalam++;
                pata = escalam / 12;
                cuerpo = escalam / 8;
                brazo = escalam / 20;
                pata=escalam/12;  dbrazoy=-escalam/20;
            }
        }

        /**
         * Swings arms between ±escalam/15; for escalam 50 the bound is 3, so dbrazoy runs 2, 3, 4
         * and then turns back.
         */
        public void muevebrazos() {
            dbrazoy += ddb;
            if (dbrazoy > escalam / 15) {
                ddb = - Math.abs(ddb);
            } else if (dbrazoy < -escalam / 15) {
                ddb = Math.abs(ddb);
            }
            // A value of ±1 is passed over within the same call, e.g. stepping down from 2 lands
            // on 0.
            if (Math.abs(dbrazoy) == 1) {
                dbrazoy += ddb;
            }
        }

        /**
         * Moves with ship speed vxb plus the figure's own vx from the previous calcu tick, and
         * swings the legs in proportion to |vx|.
         */
        public void corre(float vxb) {
            if(dpatax>escalam/15.0f) ddp = -Math.abs(ddp);
            else if(dpatax<-escalam/15.0f) ddp = Math.abs(ddp);
            dpatax += ddp*Math.abs(vx);
            // In the water the legs are held still at escalam/24.
            if(status==2) dpatax = escalam/24;
            // Flying figures (status 1) keep their x; only deck and water figures move sideways.
            if(status==0 || status==2) {
                // Extra ax is added only when the ship accelerates forward and the figure also
                // walks forward.
                if(ax>0 && vxb>0) {
                    if(vx>0) xp += vx + vxb + ax; //mas veloz que el barco
                    else xp += vx + vxb;
                }
                else {
                    xp += vx + vxb;
                }
            }
            // The bounds only flip mfmas, which calcu turns into the next vx; only the lower bound
            // also clamps xp.
            if(xp>limitsupx) {
                mfmas=-Math.abs(mfmas); // cambia direccion
            } else if(xp<limitinfx) {
                mfmas=Math.abs(mfmas);
                xp=limitinfx;
            } else if(mflagchoque>0 && xp>limitinfx+escala/2) {
                mfmas=-Math.abs(mfmas);
            }
        }

        /**
         * dsalto steps by dds and reverses past ±escalam/25, and yp moves by it; deck figures get
         * yp reset each tick in calcu, so the hop shows as the current offset only.
         */
        public void salta() {
            if(dsalto>escalam/25.0f) dds = -Math.abs(dds);
            else if(dsalto<-escalam/25.0f) dds = Math.abs(dds);
            dsalto += dds;
            yp -= dsalto;
        }

    }

    /**
     * Owns ship physics, the figure array and drawing; onDraw is the frame step, and touches
     * change thrust or game state.
     */
    public class andrTitanicView extends View { // clase en la que se realizaran los dibujos
        public andrTitanicView(Context context){   // constructor
            super(context);

            // usamos DisplayMetrics para saber el ancho y el alto de la pantalla
            xmax = getResources().getDisplayMetrics().widthPixels;
            ymax = getResources().getDisplayMetrics().heightPixels;
            paint = new Paint();
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            // Screens narrower than 1024 px decode every bitmap at half size, and all layout
            // scaled by escala shrinks with them.
            if(xmax<1024) {
                bfo.inSampleSize = 2;
            } else {
                bfo.inSampleSize = 1;
            }
            img = BitmapFactory.decodeResource(context.getResources() , R.raw.titanicp ,bfo);
            imgi = BitmapFactory.decodeResource(context.getResources() , R.raw.iceberg ,bfo);
            imgm = BitmapFactory.decodeResource(context.getResources() , R.raw.mymando ,bfo);
            imgchico = BitmapFactory.decodeResource(context.getResources() , R.raw.chicotic ,bfo);
            imgchica = BitmapFactory.decodeResource(context.getResources() , R.raw.chicatic ,bfo);
            // escala is the ship bitmap width over 3.97, e.g. a 794 px decoded ship gives 200;
            // sizes and positions below are percentages of it.
            escala = (img.getWidth() * 100) / 397;
            // mm is already allocated here because field initializers run before the constructor
            // body.
            for (int i=0;i<nummonos;i++) {
                mm[i] = new Monos(escala / 4);
            };
            myini();
            // This starts the redraw loop. It reposts itself until the activity is destroyed.
            runnable.run();
        }

        /**
         * Resets ship, physics, figures and the pair's size to the title state; called from the
         * constructor, onResume and a tap on the result screen, and leaves mrecord alone.
         */
        public void myini() {
            flagzoom = 0;
            inicia = 10;// 0 empieza; 1 parado y da tiempo y distancia; 10 pantalla ini
            // With a width of 3.97 escala, a ship starting three escala off-screen shows only its
            // right 0.97 escala.
            xpos = -escala * 3; // posicion del barco
            ypos = 0;
            cdegr =0;
            dcdegr=-0.4f;
            mybarco = ymax / 2 - ((escala * 3) / 2);
            mylineamar = mybarco + ((escala*94) / 100);
            myxchoque = xmax - ((escala*467) / 100);  // choque 4,67
            mflagchoque = 0;
            vx = vy = 0;
            ax = 0; ay = 0;
            ticschoque = 50;
            mrotbarco = 0;
            mxgiro = escala; //px proa (foco del giro)x
            mxgirobarco = (escala * 150) / 100;
            motor = 0; alfa = (float) (Math.PI/2);
            // Lever pivot sits 0.75 escala from the left and 0.66 escala above the bottom; alfa
            // PI/2 points it straight down.
            xc = (escala * 150) / 200;
            yc = ymax - ((escala*132) / 200);

            for (int i = 0; i < nummonos; i++) {
                // Each figure gets a random x between escala/2 and 2.97 escala from the ship's
                // left edge, standing 0.75 escala below the ship top.
                mm[i].xp = xpos + escala / 2 + (float) (Math.random() * ((escala * 397) / 100 - escala));
                mm[i].yp = (int) ypos + mybarco + (0.75f * escala);
                mm[i].limitinfx = (int) xpos + escala / 2;
                mm[i].limitsupx = (int) xpos + ((escala*397) / 100) - escala;
                mm[i].vy = 0.0f; // caida libre
                mm[i].status = 0;  //0 barco; 1 vuela; 2 agua
            }
            // Directions alternate in pairs; with an even count of 20, every figure gets one.
            for (int i = 0; i < nummonos-1; i=i+2) {
                mm[i].mfmas = 1;
                mm[i+1].mfmas = -1;
            }
            mm[nummonos-1].dsalto = 2.5f; // salta mas alto
            // Only these two grow during the zoom, so only their sizes need resetting.
            for (int i = 0; i < 2; i++) {
                mm[i].escalam = escala / 4;
                mm[i].pata=mm[i].escalam/12;
                mm[i].cuerpo=mm[i].escalam/8;
                mm[i].brazo=mm[i].escalam/20;
                mm[i].pata=mm[i].escalam/12;
                mm[i].dbrazoy = mm[i].escalam / 20;
            }
        }
        /**
         * Best score, kept across restarts.
         */
        int mrecord=0;

        @Override
        protected void onDraw(Canvas canvas) {
            paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC));
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(escala/5);
            paint.setStrokeWidth(1);

            canvas.drawColor(Color.rgb(150,200,250));

            // Physics runs once per frame, so game speed is tied to the 50 ms redraw.
            if(inicia==0) {
                calcu();
            }
            //      pinta barco, iceberg y monos
            pinta(canvas,paint);

            if(inicia==1) {
                if(mflagchoque>0) {
                    paint.setColor(Color.rgb(250, 250, 50));
                    canvas.drawText(getString(R.string.text03) + "...",xmax / 2 - (escala), ymax / 12, paint);
                } else {
                    paint.setColor(Color.rgb(150, 50, 50)); //puntos, distancia y tiempo
                    // Distance runs from the ship's left edge to the collision x; the score is
                    // 100000/(distance·ms+1) in integer math, so 10 px after 10000 ms gives 0 and
                    // 1 px gives 9.
                    int distancia=(int)(myxchoque-xpos);
                    puntos = (int)(100000/(distancia*initime+1));
                    if(puntos>mrecord) mrecord=puntos;
                    canvas.drawText(getString(R.string.distan)+" "+distancia+"  "+
                            getString(R.string.Tiempo)+" "+initime+" "+getString(R.string.segundos),
                            xmax / 2 - (escala),
                            ymax / 2 + ((escala) / 2), paint);
                    canvas.drawText(getString(R.string.puntos)+" "+puntos+"   Record: "+mrecord,
                            xmax / 2 - (escala),
                            ymax / 2, paint);
                    canvas.drawText(getString(R.string.text03) + "...",xmax / 2 - (escala), ymax / 12, paint);
                }
            } else if(inicia==10) {
                paint.setColor(Color.rgb(20,20, 120));
                canvas.drawText(getString(R.string.text01) + "...",
                        (escala),
                        (escala), paint);
                canvas.drawText(getString(R.string.text02),
                        (escala),
                        (escala)+((escala) / 2), paint);

                paint.setColor(Color.rgb(250, 250, 50));
                canvas.drawText(getString(R.string.text03) + "...",xmax / 2 - (escala * 2), ymax / 12, paint);

                paint.setColor(Color.rgb(250, 180, 50));
                canvas.drawText(getString(R.string.nuevo) + "...",
                        (escala /2),
                        ymax / 2+((escala) / 2), paint);
                paint.setColor(Color.rgb(100, 100, 100));
                canvas.drawText("AndrTitanic Ver 1.9 \u00A9 2021 by Sam Doe",xmax / 2 - (escala * 2), ymax - ymax/4, paint);
            }
        }

        int myxchoque;
        int ticschoque;
        int mxgiro;
        int mxgirobarco;
        float cdegr,dcdegr,mrotbarco,motor;
        int mybarco;
        float alfa;
        int puntos;
        long initime;
        float xc,yc;

        /**
         * One physics tick: the collision phase machine, then thrust and drag, then figure
         * movement and the two special figures.
         */
        public void calcu() {
            if(mflagchoque==0) { // movimiento
                xpos += vx;  ypos += vy;
                if((xpos)>=(myxchoque)) { mflagchoque=1; }
            } else if(mflagchoque==1) { // rebote contra el iceberg
                vx = -0.5f;
                xpos += vx; ypos += vy;
                ticschoque--;
                if(ticschoque<1) {
                    mflagchoque=2;
                    ticschoque=1000;
                    // Sinking starts at 0.0008·escala per tick, 0.16 px for escala 200.
                    vy = 0.08f*escala/100;
                }
            } else if(mflagchoque==2) { // hundimiento
                vx = 0;
                ticschoque--;
                // Tilt grows 0.16 degrees per tick until past 90, about 563 ticks.
                if(mrotbarco<90) mrotbarco = mrotbarco + 0.16f;
                // After 350 ticks the left section rocks to about ±60 degrees in 0.4 steps,
                // turning negative first, and ay builds vy.
                if(ticschoque<650) {
                    if(Math.abs(cdegr)>60) dcdegr = - dcdegr;
                    cdegr += dcdegr; // gira el barco
                    ay = 0.01f;
                }
                // Sinking lasts 701 ticks, about 35 s, before phase 3 shows the result screen.
                if(ticschoque<300) { // vuelta
                    mflagchoque=3;
                }

            } else if (mflagchoque==3) {
                inicia=1;
            }

            // Speed levels off where motor equals vx²/400, so the maximum motor of 0.01 gives 2 px
            // per tick.
            ax = motor - (vx*vx)/400; // formula de rozamiento y aceleracion
            vx += ax;
            vy += ay;
            // Drag alone only approaches zero, so a stop comes from reverse thrust pushing vx
            // below zero, which this clamps to exactly zero.
            if(vx<0) { vx=0;  motor=0; alfa = (float) (Math.PI/2);  }
            xpos += vx; ypos += vy;
            // A stop counts only before a collision and after the ship has moved at least escala
            // from its start; initime turns from a start timestamp into elapsed ms.
            if(vx==0 && mflagchoque==0 && xpos> -escala*2) { inicia=1; initime = Calendar.getInstance().getTimeInMillis()-initime;}

            // Deck limits track the ship's edges inset by escala/10; figures in the water keep the
            // limits set when they fell.
            for (int i = 0; i < nummonos; i++) {
                if(mm[i].status!=2) {
                    mm[i].limitinfx = (int) xpos + (escala/10); // cubierta
                    mm[i].limitsupx = (int) xpos + ((escala*397) / 100) - (escala/10);
                }
                mm[i].corre(vx);
                // Figure i walks at (i+1)·0.1 px per tick, so figure 19 walks 2 px.
                mm[i].vx=(i+1)*mm[i].mfmas*vgeneral;
                mm[i].muevebrazos();
                if (mm[i].status == 0) {
                    // Pinned to deck height each tick, which also carries deck figures down as the
                    // ship sinks.
                    mm[i].yp = (int) ypos + mybarco + (0.75f * escala);
                }

                mm[i].yp += mm[i].vy;
            }

            // Figure 0 floats: it never goes below the sea line.
            if(mm[0].status==2 && mm[0].yp>mylineamar) {
                mm[0].yp = mylineamar;
            }
            // Figure 1 hangs 0.08 escala below the line until ticschoque drops under 400, then
            // sinks while figure 0 hops and zoom starts; at exactly 400 neither branch runs.
            if(mm[1].status==2 && mm[1].yp>mylineamar && ticschoque>400) {
                mm[1].yp = mylineamar + ((escala*8) / 100);
            } else if(mm[1].status==2 && mm[1].yp>mylineamar && ticschoque<400) { //   pánico 2o mono
                mm[1].yp += mm[1].vy;
                mm[0].salta();
                flagzoom = 1; // zoom
            }
            // On deck the pair's vx is forced to -3 px per tick whatever mfmas is, so after the
            // collision they run to their lower limit; in water they drift at -0.001·escala.
            if(mm[0].status==0 ) {
                mm[0].vx=-vgeneral*30;
                mm[1].vx=-vgeneral*30;
            } else {
                mm[0].vx=-vgeneral*escala/100;
                mm[1].vx=-vgeneral*escala/100;
            }

            // mm[19] starts its hop at 2.5, so figures 7 and 19 hop out of step.
            if (mflagchoque==0) {   //   trabajan
                mm[7].salta();
                mm[19].salta();
            }
            // Until the collision the pair stands just past limitsupx at the right end of the
            // deck.
            if (mflagchoque==0) {   //   pareja en la proa
                mm[0].xp = mm[0].limitsupx + ((escala*2)/100);
                mm[1].xp = mm[1].limitsupx + ((escala*4)/100);
            }
        }

        /**
         * Draws iceberg, right hull, left hull, off-deck figures, then the sea over everything
         * below the line, then controller and wake.
         */
        public void pinta(Canvas canvas, Paint paint) { // pinta iceberg, barco, monos, mar y mando
            // The iceberg is fixed 0.95 escala from the right edge and does not scroll.
            canvas.drawBitmap(imgi, xmax - (escala * 95) / 100, mybarco + (escala * 50) / 100, paint);

            Rect dst = new Rect();
            Rect src = new Rect();
            // parte del barco a partir del punto de giro
            dst.left = (int) xpos + mxgiro;
            // The right part, from mxgiro to the end, rotates by mrotbarco about a point 1.5
            // escala from the ship's left edge at the hull bottom.
            dst.right = (int) xpos + (escala * 397) / 100;
            dst.top = (int) ypos + mybarco;
            dst.bottom = (int) ypos + mybarco + (escala * 109) / 100;
            src.left = mxgiro;
            src.right = (escala * 397) / 100;
            src.top = 0;
            src.bottom = (escala * 109) / 100;
            if (mrotbarco > 0) {
                canvas.save();
                canvas.rotate(mrotbarco, xpos + mxgirobarco, ypos + mybarco + (escala * 109) / 100);
            }
            canvas.drawBitmap(img, src, dst, paint);
            // Deck figures are drawn inside the rotation so they tilt with the hull.
            for (int i = 0; i < nummonos; i++) {
                if (mm[i].xp > dst.left && mm[i].status == 0) {
                    mm[i].pinta(canvas, paint, i);
                }
            }
            if (mrotbarco > 0) {
                canvas.restore();
            }

            // parte del barco hasta el punto de giro, que se parte con cdegr
            dst.left = (int) xpos;
            // The left part gets the same sinking rotation plus cdegr about the split point and a
            // cdegr/16 shift, so it breaks away.
            dst.right = (int) xpos + mxgiro;
            dst.top = (int) ypos + mybarco;
            dst.bottom = (int) ypos + mybarco + (escala * 109) / 100;
            src.left = 0;
            src.right = mxgiro;
            src.top = 0;
            src.bottom = (escala * 109) / 100;
            canvas.save();
            if (mrotbarco > 0) {
                canvas.rotate(mrotbarco, xpos + mxgirobarco, ypos + mybarco + (escala * 109) / 100);
            }
            canvas.rotate(cdegr, xpos + mxgiro, ypos + mybarco + (escala * 109) / 100);
            canvas.translate(-cdegr / 16, -cdegr / 16);
            canvas.drawBitmap(img, src, dst, paint);
            for (int i = 0; i < nummonos; i++) {
                // State changes happen here, so falling off is decided while painting.
                if (mm[i].status == 0 && mm[i].xp < dst.left + mxgiro) {
                    mm[i].pinta(canvas, paint, i);
                    // Figures other than the pair have a 1.5% chance per frame to be thrown once
                    // cdegr is negative; below -40 every figure left here is thrown.
                    if (cdegr < 0 && Math.random() > 0.985 && i > 1 || cdegr < -40) { // salen volando
                        // Thrown figures fall 2 px per tick, lifted half escala and moved 0.75
                        // escala right.
                        mm[i].vy = 2.0f;
                        mm[i].mfmas = 0;
                        mm[i].vx = 0;
                        mm[i].status = 1;
                        mm[i].yp -= escala / 2;
                        mm[i].xp += 0.75f * escala;
                    }
                    // Runs after the throw test, so a pair member matching both ends with status
                    // 2.
                    if (cdegr < -35 && i < 2) { // la pareja cae al agua
                        mm[i].vy = 0.5f;
                        mm[i].mfmas = -1;
                        mm[i].limitinfx = escala;
                        mm[i].status = 2;
                        mm[i].yp -= escala / 2;
                        mm[i].xp += 0.75f * escala;
                    }
                }
            }
            canvas.restore();
            // Off-deck figures are drawn after restore, in plain screen coordinates.
            for (int i = 0; i < nummonos; i++) {
                if (mm[i].status > 0) {
                    mm[i].pinta(canvas, paint, i);
                }
            }

            // Drawn after ship and figures so it veils whatever is below the line.
            paint.setColor(Color.argb(150, 120, 150, 200)); // mar
            canvas.drawRect(0, mylineamar, xmax, ymax, paint);

            paint.setColor(Color.rgb(200, 100, 50)); // mando
            paint.setStrokeWidth(5);
            canvas.drawBitmap(imgm, 0, ymax - (escala * 138) / 100, paint);
            paint.setTextSize((escala * 2) / 5);
            canvas.drawText("+", 0, ymax, paint);
            canvas.drawText("-", (escala * 145) / 100 - escala / 5, ymax, paint);
            paint.setTextSize(escala / 5);
            // With y pointing down, alfa PI/2 points the lever down; touches move it between -0.4
            // and 3.6.
            float radio = (escala * 50) / 100;
            paint.setStrokeWidth((escala * 5) / 100);
            paint.setColor(Color.rgb(0, 0, 0));
            canvas.drawLine(xc, yc, xc + (float) (Math.cos(alfa) * radio), yc + (float) (radio * Math.sin(alfa)), paint);

            // Wake only before sinking; its two segments trail the ship's left edge and lengthen
            // with vx.
            if (mrotbarco == 0 && vx > 0) { // estela
                paint.setColor(Color.rgb(200, 200, 250));
                paint.setStrokeWidth(2);
                canvas.drawLine(xpos + escala / 8, mylineamar, xpos - vx * escala / 10, mylineamar, paint);
                paint.setStrokeWidth(1);
                canvas.drawLine(xpos - vx * escala / 10, mylineamar, xpos - vx * escala / 5, mylineamar, paint);
            }
        }

        /**
         * Main looper, so onDraw, calcu and touches all run on one thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        /**
         * Each run only requests a draw; the physics tick happens inside onDraw.
         */
        private Runnable runnable = new Runnable() {
            public void run() {
                invalidate();
                handler.postDelayed(this, 50);
            }
        };

        Paint paint;
        int mx,my;
        float vx,vy;
        float xpos=0;
        float ypos;
        private Bitmap img,imgi,imgm;

/*   toques de la pantalla */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            mx = (int) event.getX();
            my = (int) event.getY();

            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                if (inicia == 1) {
                    // Any tap right of 1.5 escala restarts from the result screen.
                    if(mx>xc * 2) {
                        myini();
                     }
                } else if(inicia == 0) {
                    // Controller area: left of 1.7 escala and below ymax minus 1.32 escala.
                    if(mx<(xc * 2+escala/5) && my>(yc *2-ymax)) {
                            // From the start, ten left taps reach the maximum 0.01 and later ones
                            // are undone by the clamp; right taps mirror this, down to -0.009
                            // after nine.
                            if(mx<xc) {  motor+=0.001f; alfa+=0.2f; if(alfa>3.6) { alfa=3.6f; motor-=0.001f; } }
                            else {       motor-=0.001f; alfa-=0.2f; if(alfa<-0.4) { alfa=-0.4f; motor+=0.001f; } }
                    }
                } else if(inicia == 10) {
                    // A small initial speed lets calcu move the ship; the start time in ms feeds
                    // the score.
                    inicia=0; vx = 0.01f;
                    initime =  Calendar.getInstance().getTimeInMillis();
                }
            }
            return true;
        }

        float vgeneral=0.1f;
        /**
         * Indices 0 and 1 are the special pair; 7 and 19 hop.
         */
        Monos[] mm=new Monos[nummonos];
    }
}
