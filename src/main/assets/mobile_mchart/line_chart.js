// Line chart shared by the intraday stock and index pages.
// Prices on the stream are whole hundredths (field "28" last done, "24" reference price), as the
// app reads them; the chart shows them divided by 100.
var points = [];
var reference = null;
var stopped = false;

// Reads one stream message ({"mt": ..., "data": {...}}, or the data object alone). The first
// array of numbers in data (or of [time, price] pairs) replaces the series; otherwise a last done
// price in field "28" is added to it. codeKey names the field carrying the stock or index code.
function takeMessage(text, code, codeKey) {
    if (stopped) return;
    var msg;
    try { msg = JSON.parse(text); } catch (e) { return; }
    var data = (msg && msg.data) ? msg.data : msg;
    if (!data || typeof data !== 'object') return;
    if (code !== null && data[codeKey] !== undefined && String(data[codeKey]) !== String(code)) return;
    var series = null;
    for (var key in data) {
        if (Array.isArray(data[key]) && data[key].length > 0) { series = data[key]; break; }
    }
    if (series) {
        points = [];
        for (var i = 0; i < series.length; i++) {
            var v = Array.isArray(series[i]) ? series[i][series[i].length - 1] : series[i];
            if (!isNaN(Number(v))) points.push(Number(v) / 100);
        }
    } else if (typeof data['28'] === 'number') {
        points.push(data['28'] / 100);
    }
    if (typeof data['24'] === 'number' && data['24'] !== 0) reference = data['24'] / 100;
    draw();
}

// Line chart of the series with the reference price as a dashed line: green above the reference,
// red below, grey when level.
function draw() {
    var canvas = document.getElementById('chart');
    canvas.width = canvas.clientWidth;
    var ctx = canvas.getContext('2d');
    var w = canvas.width, h = canvas.height, pad = 24;
    ctx.clearRect(0, 0, w, h);
    ctx.font = '12px sans-serif';
    ctx.fillStyle = '#616161';
    if (points.length === 0) {
        ctx.fillText('Waiting for data', pad, h / 2);
        return;
    }
    var min = Math.min.apply(null, points), max = Math.max.apply(null, points);
    if (reference !== null) { min = Math.min(min, reference); max = Math.max(max, reference); }
    if (max === min) { max += 1; min -= 1; }
    function x(i) { return points.length === 1 ? w / 2 : pad + i * (w - 2 * pad) / (points.length - 1); }
    function y(v) { return pad + (max - v) * (h - 2 * pad) / (max - min); }
    if (reference !== null) {
        ctx.strokeStyle = '#9E9E9E';
        ctx.setLineDash([4, 4]);
        ctx.beginPath(); ctx.moveTo(pad, y(reference)); ctx.lineTo(w - pad, y(reference)); ctx.stroke();
        ctx.setLineDash([]);
    }
    var last = points[points.length - 1];
    var colour = reference === null || last === reference ? '#616161' : (last > reference ? '#1E8E3E' : '#D32F2F');
    ctx.strokeStyle = colour;
    ctx.lineWidth = 2;
    ctx.beginPath();
    for (var i = 0; i < points.length; i++) {
        if (i === 0) ctx.moveTo(x(i), y(points[i])); else ctx.lineTo(x(i), y(points[i]));
    }
    ctx.stroke();
    ctx.fillStyle = '#616161';
    ctx.fillText(max.toFixed(3), 2, pad - 6);
    ctx.fillText(min.toFixed(3), 2, h - 6);
    ctx.fillStyle = colour;
    ctx.fillText(last.toFixed(3), w - pad - 40, pad - 6);
}

