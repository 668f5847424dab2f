/*
 * applyFilter reads the pixels once, sends the neighbourhood filters (soft glow, HDR, sketch, the
 * blurs, sharpen, relief, neon, oil, pixelate) through conv, blur, mix, oil or pixelate, and every
 * other filter through the per-pixel pass in point, then writes the result into a new bitmap. pack
 * rounds and clamps each channel and keeps the source alpha. num reads parameters by position, so
 * a filter that reads a parameter throws when that parameter is missing or is not a Number.
 */
package net.alhazmy13.imagefilter;

// Small replacement, written for this app from its callers, for the ImageFilter library
// (net.alhazmy13.imagefilter), which cannot be had here. Each filter works on an int[] copy of
// the pixels and returns a new ARGB_8888 bitmap of the same size; alpha is kept.

import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.Random;

public class ImageFilter {

    public enum Filter {
        SOFT_GLOW, LIGHT, GRAY, OLD, LOMO, TV, OIL, INVERT, HDR, GOTHAM, NEON, SHARPEN, BLOCK,
        GAUSSIAN_BLUR, AVERAGE_BLUR, SKETCH, MOTION_BLUR, PIXELATE, RELIEF
    }

    private interface Blend {
        float apply(float a, float b);
    }

    private static final int[] X3 = {-1, 0, 1, -1, 0, 1, -1, 0, 1};
    private static final int[] Y3 = {-1, -1, -1, 0, 0, 0, 1, 1, 1};

    public static Bitmap applyFilter(Bitmap src, Filter filter, Object... params) {
        int w = src.getWidth(), h = src.getHeight();
        int[] p = new int[w * h];
        src.getPixels(p, 0, w, 0, 0, w, h);
        int[] o;
        switch (filter) {
            case SOFT_GLOW: {
                // Screen blend with a blurred copy, weighted by the amount.
                final float amount = (float) num(params, 0);
                o = mix(p, blur(p, w, h, gauss(2.5)), new Blend() {
                    public float apply(float a, float b) {
                        return a + amount * (255 - (255 - a) * (255 - b) / 255 - a);
                    }
                });
                break;
            }
            case HDR:
                // Strong local contrast: push each pixel away from its neighbourhood mean.
                o = mix(p, blur(p, w, h, box(9)), new Blend() {
                    public float apply(float a, float b) {
                        return a + 1.5f * (a - b);
                    }
                });
                break;
            case SKETCH: {
                int[] gray = point(p, w, h, Filter.GRAY, params);
                int[] soft = blur(point(gray, w, h, Filter.INVERT, params), w, h, gauss(3));
                o = mix(gray, soft, new Blend() {
                    public float apply(float a, float b) {
                        return b >= 255 ? 255 : a * 255 / (255 - b); // colour dodge
                    }
                });
                break;
            }
            case GAUSSIAN_BLUR:
                o = blur(p, w, h, gauss(num(params, 0)));
                break;
            case AVERAGE_BLUR:
                o = blur(p, w, h, box((int) num(params, 0)));
                break;
            case SHARPEN:
                o = conv(p, w, h, X3, Y3, new float[]{0, -1, 0, -1, 5, -1, 0, -1, 0}, 0);
                break;
            case RELIEF:
                o = conv(p, w, h, X3, Y3, new float[]{-2, -1, 0, -1, 0, 1, 0, 1, 2}, 128);
                o = point(o, w, h, Filter.GRAY, params);
                break;
            case MOTION_BLUR: {
                // Average along a streak from -speed/2 to +speed/2.
                double xs = num(params, 0), ys = num(params, 1);
                int n = (int) Math.max(Math.abs(xs), Math.abs(ys)) + 1;
                int[] dx = new int[n], dy = new int[n];
                float[] k = new float[n];
                for (int i = 0; i < n; i++) {
                    double t = n == 1 ? 0 : (double) i / (n - 1) - 0.5;
                    dx[i] = (int) Math.round(xs * t);
                    dy[i] = (int) Math.round(ys * t);
                    k[i] = 1f / n;
                }
                o = conv(p, w, h, dx, dy, k, 0);
                break;
            }
            case NEON: {
                // Sobel edges (strongest channel), painted in the given colour on black.
                float r = (float) num(params, 0), g = (float) num(params, 1), b = (float) num(params, 2);
                int[] gx = conv(p, w, h, X3, Y3, new float[]{-.125f, 0, .125f, -.25f, 0, .25f, -.125f, 0, .125f}, 128);
                int[] gy = conv(p, w, h, X3, Y3, new float[]{-.125f, -.25f, -.125f, 0, 0, 0, .125f, .25f, .125f}, 128);
                o = new int[p.length];
                for (int i = 0; i < p.length; i++) {
                    int e = 0;
                    for (int s = 0; s < 24; s += 8) {
                        int ex = (gx[i] >> s & 255) - 128, ey = (gy[i] >> s & 255) - 128;
                        e = Math.max(e, ex * ex + ey * ey);
                    }
                    float m = Math.min(1f, (float) Math.sqrt(e) / 32f);
                    o[i] = pack(p[i], r * m, g * m, b * m);
                }
                break;
            }
            case OIL:
                o = oil(p, w, h, (int) num(params, 0));
                break;
            case PIXELATE:
                o = pixelate(p, w, h, Math.max(1, (int) num(params, 0)));
                break;
            default:
                o = point(p, w, h, filter, params);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(o, 0, w, 0, 0, w, h);
        return out;
    }

    /** Per-pixel filters: GRAY, OLD, INVERT, BLOCK, GOTHAM, TV, LIGHT, LOMO. */
    private static int[] point(int[] p, int w, int h, Filter f, Object[] params) {
        int[] o = new int[p.length];
        Random random = new Random(7);
        double cx = w / 2.0, cy = h / 2.0, rad = 0;
        if (f == Filter.LIGHT) {
            cx = num(params, 0);
            cy = num(params, 1);
            rad = num(params, 2);
        } else if (f == Filter.LOMO) {
            rad = num(params, 0);
        }
        double fade = Math.max(1, Math.sqrt(cx * cx + cy * cy) - rad);
        for (int y = 0, i = 0; y < h; y++) {
            for (int x = 0; x < w; x++, i++) {
                int c = p[i];
                float r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255, l = lum(c);
                double d = Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy));
                switch (f) {
                    case GRAY:
                        r = g = b = l;
                        break;
                    case OLD: // sepia
                        float sr = .393f * r + .769f * g + .189f * b;
                        float sg = .349f * r + .686f * g + .168f * b;
                        b = .272f * r + .534f * g + .131f * b;
                        r = sr;
                        g = sg;
                        break;
                    case INVERT:
                        r = 255 - r;
                        g = 255 - g;
                        b = 255 - b;
                        break;
                    case BLOCK:
                        r = g = b = l >= 128 ? 255 : 0;
                        break;
                    case GOTHAM: // part desaturated, cold, high contrast
                        r = (l + (r - l) * .6f - 128) * 1.35f + 118;
                        g = (l + (g - l) * .6f - 128) * 1.35f + 126;
                        b = (l + (b - l) * .6f - 128) * 1.35f + 145;
                        break;
                    case TV: // dark scan line every third row plus grain
                        float k = y % 3 == 2 ? .45f : 1f, n = random.nextInt(41) - 20;
                        r = r * k + n;
                        g = g * k + n;
                        b = b * k + n;
                        break;
                    case LIGHT:
                        if (d < rad) {
                            float add = (float) (150 * (1 - d / rad));
                            r += add;
                            g += add;
                            b += add;
                        }
                        break;
                    case LOMO: // vignette: fades to 15% brightness at the corners
                        if (d > rad) {
                            float v = (float) (1 - .85 * Math.min(1, (d - rad) / fade));
                            r *= v;
                            g *= v;
                            b *= v;
                        }
                        break;
                }
                o[i] = pack(c, r, g, b);
            }
        }
        return o;
    }

    /** Most frequent intensity bucket among 7 x 7 samples spread over the radius, averaged. */
    private static int[] oil(int[] p, int w, int h, int radius) {
        final int levels = 20;
        int[] level = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            level[i] = lum(p[i]) * (levels - 1) / 255;
        }
        int[] off = new int[7];
        for (int i = 0; i < 7; i++) {
            off[i] = (i - 3) * radius / 3;
        }
        int[] count = new int[levels], sr = new int[levels], sg = new int[levels], sb = new int[levels];
        int[] o = new int[p.length];
        for (int y = 0, i = 0; y < h; y++) {
            for (int x = 0; x < w; x++, i++) {
                Arrays.fill(count, 0);
                for (int oy : off) {
                    int row = clamp(y + oy, h - 1) * w;
                    for (int ox : off) {
                        int j = row + clamp(x + ox, w - 1), lv = level[j], c = p[j];
                        if (count[lv]++ == 0) {
                            sr[lv] = sg[lv] = sb[lv] = 0;
                        }
                        sr[lv] += c >> 16 & 255;
                        sg[lv] += c >> 8 & 255;
                        sb[lv] += c & 255;
                    }
                }
                int best = 0;
                for (int lv = 1; lv < levels; lv++) {
                    if (count[lv] > count[best]) best = lv;
                }
                float n = count[best];
                o[i] = pack(p[i], sr[best] / n, sg[best] / n, sb[best] / n);
            }
        }
        return o;
    }

    private static int[] pixelate(int[] p, int w, int h, int size) {
        int[] o = new int[p.length];
        for (int by = 0; by < h; by += size) {
            for (int bx = 0; bx < w; bx += size) {
                int ye = Math.min(h, by + size), xe = Math.min(w, bx + size);
                float r = 0, g = 0, b = 0, n = (ye - by) * (xe - bx);
                for (int y = by; y < ye; y++) {
                    for (int x = bx; x < xe; x++) {
                        int c = p[y * w + x];
                        r += c >> 16 & 255;
                        g += c >> 8 & 255;
                        b += c & 255;
                    }
                }
                for (int y = by; y < ye; y++) {
                    for (int x = bx; x < xe; x++) {
                        o[y * w + x] = pack(p[y * w + x], r / n, g / n, b / n);
                    }
                }
            }
        }
        return o;
    }

    /** Weighted sum of the pixels at the given offsets (edges clamped), plus bias. */
    private static int[] conv(int[] p, int w, int h, int[] dx, int[] dy, float[] k, float bias) {
        int[] o = new int[p.length];
        for (int y = 0, i = 0; y < h; y++) {
            for (int x = 0; x < w; x++, i++) {
                float r = bias, g = bias, b = bias;
                for (int t = 0; t < k.length; t++) {
                    int c = p[clamp(y + dy[t], h - 1) * w + clamp(x + dx[t], w - 1)];
                    r += k[t] * (c >> 16 & 255);
                    g += k[t] * (c >> 8 & 255);
                    b += k[t] * (c & 255);
                }
                o[i] = pack(p[i], r, g, b);
            }
        }
        return o;
    }

    /** Separable blur: the 1-D kernel across, then down. */
    private static int[] blur(int[] p, int w, int h, float[] k) {
        int[] off = new int[k.length], zero = new int[k.length];
        for (int i = 0; i < k.length; i++) {
            off[i] = i - k.length / 2;
        }
        return conv(conv(p, w, h, off, zero, k, 0), w, h, zero, off, k, 0);
    }

    private static float[] gauss(double sigma) {
        int r = (int) Math.ceil(3 * sigma);
        float[] k = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            sum += k[i + r] = (float) Math.exp(-i * i / (2 * sigma * sigma));
        }
        for (int i = 0; i < k.length; i++) {
            k[i] /= sum;
        }
        return k;
    }

    private static float[] box(int size) {
        float[] k = new float[Math.max(1, size)];
        Arrays.fill(k, 1f / k.length);
        return k;
    }

    private static int[] mix(int[] a, int[] b, Blend blend) {
        int[] o = new int[a.length];
        for (int i = 0; i < a.length; i++) {
            int c = a[i], d = b[i];
            o[i] = pack(c, blend.apply(c >> 16 & 255, d >> 16 & 255),
                    blend.apply(c >> 8 & 255, d >> 8 & 255), blend.apply(c & 255, d & 255));
        }
        return o;
    }

    private static int lum(int c) {
        return (77 * (c >> 16 & 255) + 150 * (c >> 8 & 255) + 29 * (c & 255)) >> 8;
    }

    private static int clamp(int v, int max) {
        return v < 0 ? 0 : v > max ? max : v;
    }

    /** The alpha of {@code alphaFrom} with the given channels clamped to 0..255. */
    private static int pack(int alphaFrom, float r, float g, float b) {
        return alphaFrom & 0xff000000 | clamp((int) (r + .5f), 255) << 16
                | clamp((int) (g + .5f), 255) << 8 | clamp((int) (b + .5f), 255);
    }

    private static double num(Object[] params, int i) {
        return ((Number) params[i]).doubleValue();
    }
}
