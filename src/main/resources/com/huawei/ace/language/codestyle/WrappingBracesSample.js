import {alpha, beta, gamma, delta, epsilon} from './names.js';

class Shape extends Base {
    area(width, height, depth, scale) {
        if (width > 0 && height > 0) {
            return width * height * depth * scale;
        } else if (width === 0) {
            return 0;
        } else {
            return -1;
        }
    }
}

function draw(shape) {
    let result = shape.area(1, 2, 3, 4) + shape.area(5, 6, 7, 8);
    let ratio = result > 10 ? result / 10 : result;
    let points = [alpha, beta, gamma, delta, epsilon];
    let chained = points.filter(p => p > 0).map(p => p * 2).join(', ');
    for (let i = 0; i < points.length; i++) points[i] = ratio;
    while (ratio > 1) ratio = ratio / 2;
    return chained;
}
